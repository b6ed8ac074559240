package jxbrowser.callback.network;

import com.teamdev.jxbrowser.net.callback.BeforeSendUploadDataCallback;

/**
 * Upload-data callback of every profile: the upload data is sent as it is, so that the custom scheme can echo it.
 */
public class BeforeSendUploadDataCompositeCallbackDelegate implements BeforeSendUploadDataCallback {
    @Override
    public Response on(Params params) {
        return Response.proceed();
    }
}
