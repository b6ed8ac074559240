/*
 * Drives the public calls against a new temporary user-data folder. Initialize and create are each
 * wrapped so that a thrown exception is printed rather than ending the run, which lets the image
 * step and shutdown still execute. The image step needs no engine, since its PNG input is built
 * locally.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import jxbrowser.impl.JxBrowserUtils;
import jxbrowser.util.ProxyConfig;

/** Starts the engine, asks for a browser, decodes a screenshot and shuts down, printing what each call gives. */
public class Example {
    public static void main(String[] args) throws Exception {
        File folder = Files.createTempDirectory("jxbrowser").toFile();
        try {
            // No proxy, debug off and auto-restart on; the lambda prints only when the restart
            // callback runs.
            JxBrowserUtils.initialize(folder, new ProxyConfig(false, null, 0, false, null, null), false, true,
                    () -> System.out.println("onRestart"));
            System.out.println("initialize: initialized=" + JxBrowserUtils.isInitialized());
        } catch (Exception e) {
            System.out.println("initialize: " + e);
        }
        try {
            System.out.println("create: " + JxBrowserUtils.create());
        } catch (Exception e) {
            System.out.println("create: " + e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A new BufferedImage is all black, so this writes a valid 4x3 PNG to decode back.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        BufferedImage image = JxBrowserUtils.fromBase64ToImagePNG(Base64.getEncoder().encodeToString(png.toByteArray()));
        System.out.println("fromBase64ToImagePNG: " + image.getWidth() + "x" + image.getHeight());
        JxBrowserUtils.shutdown();
        System.out.println("shutdown: initialized=" + JxBrowserUtils.isInitialized());
    }
}
