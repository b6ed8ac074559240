package jxbrowser.impl;

import com.teamdev.jxbrowser.ObjectClosedException;
import com.teamdev.jxbrowser.VersionInfo;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.BrowserSettings;
import com.teamdev.jxbrowser.browser.WebRtcIpHandlingPolicy;
import com.teamdev.jxbrowser.browser.internal.BrowserImpl;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.Language;
import com.teamdev.jxbrowser.engine.ProprietaryFeature;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.engine.Theme;
import com.teamdev.jxbrowser.engine.event.EngineCrashed;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.net.ByteData;
import com.teamdev.jxbrowser.net.FormData;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.HttpStatus;
import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.TextData;
import com.teamdev.jxbrowser.net.UrlRequestJob;
import com.teamdev.jxbrowser.net.callback.AuthenticateCallback;
import com.teamdev.jxbrowser.net.callback.BeforeSendUploadDataCallback;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;
import com.teamdev.jxbrowser.net.proxy.CustomProxyConfig;
import com.teamdev.jxbrowser.net.proxy.DirectProxyConfig;
import com.teamdev.jxbrowser.net.proxy.Proxy;
import com.teamdev.jxbrowser.profile.Profile;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import jxbrowser.callback.network.BeforeSendUploadDataCompositeCallbackDelegate;
import jxbrowser.util.JxBrowserConfiguration;
import jxbrowser.util.JxBrowserNotInitializedException;
import jxbrowser.util.ProxyConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import org.slf4j.bridge.SLF4JBridgeHandler;

public class JxBrowserUtils {
    private static final String[] STRINGS = decodeStrings(39, new String[]{"", ""}, new char[]{' ', '\u0005'},
            new int[]{99, 81, 90, 119, 107, 74, 36});

    private static final Logger LOG = LoggerFactory.getLogger(JxBrowserUtils.class);
    private static final Marker LOG_MARKER = MarkerFactory.getMarker(STRINGS[28]);
    private static final Map<JxBrowserId, Profile> PROFILES = new HashMap<>();
    private static volatile Engine ENGINE = null;

    private static Runnable onRestart;
    private static ProxyConfig proxyConfig;

    private static boolean initialized = false;
    public static boolean i;

    /**
     * Builds a string table from encoded blobs: every chunk is followed by the length char of the next one
     * and each char of a chunk is XOR-ed with the repeating key. What a blob does not hold stays empty.
     */
    private static String[] decodeStrings(int count, String[] blobs, char[] firstLengths, int[] key) {
        String[] result = new String[count];
        Arrays.fill(result, "");
        int index = 0;
        for (int blobIndex = 0; blobIndex < blobs.length; blobIndex++) {
            String blob = blobs[blobIndex];
            int chunkLength = firstLengths[blobIndex];
            int position = -1;
            while (true) {
                position++;
                if (position + chunkLength > blob.length()) {
                    break;
                }
                char[] chars = blob.substring(position, position + chunkLength).toCharArray();
                for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                    chars[charIndex] = (char) (chars[charIndex] ^ key[charIndex % key.length]);
                }
                result[index++] = new String(chars).intern();
                position += chunkLength;
                if (position >= blob.length()) {
                    break;
                }
                chunkLength = blob.charAt(position);
            }
        }
        return result;
    }

    /**
     * Initializes the jxbrowser chromium engine if it is not running.
     *
     * @param userDataThisPath  Chromium directory where a separate folder per version will be created
     * @param debug             Enables remote debugging on port 9222
     * @param autoRestart       Passed to the engine crash handler
     * @param onRestartCallback Run after the engine had to be closed; also passed to the engine crash handler
     */
    public static void forceInitialize(File userDataThisPath, ProxyConfig proxyConfig, boolean debug, boolean autoRestart, Runnable onRestartCallback) throws ReflectiveOperationException {
        synchronized (PROFILES) {
            if (isEngineClosed())
            {
                initialized = false;
                PROFILES.clear();
                initialize(userDataThisPath, proxyConfig, debug, autoRestart, onRestartCallback);
            }
        }
    }

    private static boolean isEngineClosed() {
        return ENGINE == null || ENGINE.isClosed();
    }

    /**
     * Initializes the jxbrowser chromium engine.
     *
     * @param userDataThisPath  Chromium directory where a separate folder per version will be created
     * @param debug             Enables remote debugging on port 9222
     * @param autoRestart       Passed to the engine crash handler
     * @param onRestartCallback Run after the engine had to be closed; also passed to the engine crash handler
     */
    public static void initialize(File userDataThisPath, ProxyConfig proxyConfig, boolean debug, boolean autoRestart, Runnable onRestartCallback) throws ReflectiveOperationException {
        synchronized (PROFILES) {
            if (initialized) {
                LOG.error(STRINGS[0]);
                Thread.dumpStack();
                return;
            }

            redirectJulToSlf4j();

            System.setProperty(STRINGS[35], STRINGS[37]);

            final long startTimeMillis = System.currentTimeMillis();
            JxBrowserUtils.onRestart = onRestartCallback;
            JxBrowserUtils.proxyConfig = proxyConfig;

            String chromiumVersion = VersionInfo.chromiumVersion();
            File userDataVersionPath = new File(userDataThisPath, STRINGS[19] + chromiumVersion);
            File userDataDir = new File(userDataVersionPath, STRINGS[27]);

            EngineOptions.Builder engineBuilder = EngineOptions.newBuilder(RenderingMode.OFF_SCREEN)
                    .licenseKey(STRINGS[8])
                    .userDataDir(userDataDir.toPath())
                    .chromiumDir(userDataVersionPath.toPath())
                    .language(Language.ENGLISH_US)
                    .allowFileAccessFromFiles()
                    .disableWebSecurity()
                    .disableChromiumTraffic()
                    .disableGpu()
                    .enableAutoplay()
                    .disableTouchMenu();

            if (debug)
            {
                engineBuilder.remoteDebuggingPort(9222);
            }

            engineBuilder.addSwitch(STRINGS[10]) ;
            engineBuilder.addSwitch(STRINGS[32]);
            engineBuilder.addSwitch(STRINGS[11]);
            engineBuilder.addSwitch(STRINGS[33]);
            engineBuilder.addSwitch(STRINGS[22]);
            engineBuilder.addSwitch(STRINGS[24]);
            engineBuilder.addSwitch(STRINGS[5]) ;

            engineBuilder.addScheme(Scheme.of(STRINGS[6]), (InterceptUrlRequestCallback.Params params) -> {
                Optional<?> maybeUploadData = params.uploadData();
                if (maybeUploadData.isPresent()) {
                    Supplier<byte[]> uploadDataGetter;
                    if (!JxBrowserView.f && maybeUploadData.get() instanceof ByteData) {
                        uploadDataGetter = ((ByteData) maybeUploadData.get())::bytes;
                    } else if (!JxBrowserView.f && maybeUploadData.get() instanceof FormData) {
                        uploadDataGetter = ((FormData) maybeUploadData.get())::bytes;
                    } else {
                        // anything else is expected to be TextData
                        String dataString = ((TextData) maybeUploadData.get()).data();
                        uploadDataGetter = () -> dataString.getBytes(StandardCharsets.UTF_8);
                    }

                    UrlRequestJob.Options.Builder urlRequestJobBuilder = UrlRequestJob.Options.newBuilder(HttpStatus.OK);
                    HttpHeader contentTypeHeader = HttpHeader.of(STRINGS[15], STRINGS[2]);
                    UrlRequestJob job = params.newUrlRequestJob(urlRequestJobBuilder
                            .addHttpHeader(contentTypeHeader)
                            .build());
                    job.write(uploadDataGetter.get());
                    job.complete();
                    // answer with the uploaded data instead of sending the request
                    return InterceptUrlRequestCallback.Response.intercept(job);
                }
                else
                {
                    return InterceptUrlRequestCallback.Response.proceed();
                }
            });

            EngineOptions engineOptions = engineBuilder
                    // H264 - support displaying MP4 videos
                    .enableProprietaryFeature(ProprietaryFeature.H_264)
                    .build();

            UserData.createDir(engineOptions.userDataDir().toFile());

            ENGINE = Engine.newInstance(engineOptions);
            ENGINE.setTheme(Theme.LIGHT);

            addEngineCrashedListener(new EngineCrashedConsumer<>(userDataThisPath, proxyConfig, debug, autoRestart, onRestartCallback));
            initialized = true;

            final long endTimeMillis = System.currentTimeMillis();
            final long elapsedTime = endTimeMillis - startTimeMillis;
            final long seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedTime);
            LOG.info(STRINGS[3], seconds);
        }
    }

    public static void shutdown()
    {
        synchronized (PROFILES)
        {
            try {
                if (ENGINE != null && !ENGINE.isClosed())
                {
                    CompletableFuture.runAsync(() -> {
                        ENGINE.browsers().forEach(Browser::close);
                        LOG.info(STRINGS[29]);
                        ENGINE.close();
                    }).get(20, TimeUnit.SECONDS);
                }

            } catch (TimeoutException e) {
                LOG.info(STRINGS[23]);
            } catch (Throwable e) {
                LOG.error("", e);
            }
        }
    }

    private static class CreationTask implements Runnable {
        private static final String[] MESSAGES = decodeStrings(2, new String[]{""}, new char[]{'5'},
                new int[]{4, 83, 106, 15, 27, 112, 35});

        private final String browserName;
        private final JxBrowserConfiguration configuration;
        private final JxBrowserCreationCallback callback;

        private CreationTask(String browserName, JxBrowserConfiguration configuration,
                             JxBrowserCreationCallback callback) {
            this.browserName = browserName;
            this.configuration = configuration;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                JxBrowser jxBrowser = createBrowser(browserName, configuration);
                callback.browserCreated(jxBrowser);
            } catch (Throwable e) {
                LOG.error(MESSAGES[0], e);
                try {
                    callback.browserCreationFailed(e);
                } catch (Exception ex) {
                    LOG.error(MESSAGES[1], ex);
                }
            }
        }
    }

    private static JxBrowser createBrowser(String name, JxBrowserConfiguration configuration) throws Throwable {
        final JxBrowser jxBrowser;

        synchronized (PROFILES) {
            if (!initialized) {
                throw new JxBrowserNotInitializedException();
            }

            if (isEngineClosed()) {
                throw new ObjectClosedException();
            }

            JxBrowserId id = new JxBrowserId(name, configuration);

            try {
                Profile profile = PROFILES.computeIfAbsent(id, JxBrowserUtils::createProfile);
                Browser browser = profile.newBrowser();
                configureBrowser(browser);
                jxBrowser = new JxBrowser(browser);
            } catch (ObjectClosedException e) {
                // must avoid the leak of browsers before rethrowing
                closeProfileBrowsers(id);
                throw e;
            }
        }

        return jxBrowser;
    }

    private static void closeProfileBrowsers(JxBrowserId id) {
        Optional.ofNullable(id)
                .map(PROFILES::get)
                .map(Profile::browsers)
                .stream()
                .flatMap(Collection::stream)
                .filter(browser -> !browser.isClosed())
                .map(browser -> (BrowserImpl) browser)
                .forEach(BrowserImpl::cleanup);

        CompletableFuture.runAsync(() -> ENGINE.close());
        if (JxBrowserUtils.onRestart != null) {
            JxBrowserUtils.onRestart.run();
        }
    }

    private static Profile createProfile(JxBrowserId jxBrowserId) {
        String profileName = UserData.profileName(jxBrowserId);

        Profile profile = ENGINE.profiles()
                .list()
                .stream()
                .filter(p -> p.name().equals(profileName))
                .findFirst()
                .orElseGet(() -> ENGINE.profiles().newProfile(profileName));

        configureProfile(profile, jxBrowserId.getBrowserConfiguration());
        return profile;
    }

    private static void configureProfile(Profile profile, JxBrowserConfiguration configuration) {
        profile.spellChecker().disable();
        if (configuration.getAcceptedLanguage() != null
                && configuration.getAcceptedLanguage().trim().length() > 0) {
            profile.network()
                    .acceptLanguage(configuration.getAcceptedLanguage());
        }

        profile.network()
                .set(BeforeSendUploadDataCallback.class, new BeforeSendUploadDataCompositeCallbackDelegate());

        // proxy depends on login/password from configuration although global for all browsers
        applyProxy(profile, proxyConfig, configuration);

    }

    private static void configureBrowser(Browser browser) {
        BrowserSettings settings = browser.settings();
        settings.defaultEncoding(STRINGS[7]);
        settings.webRtcIpHandlingPolicy(WebRtcIpHandlingPolicy.DEFAULT);
        settings.enableJavaScript();
        settings.allowLoadingImagesAutomatically();
        settings.enableImages();
        settings.enablePlugins();
        settings.enableLocalStorage();
        settings.allowRunningInsecureContent();

        browser.resize(1920, 1080);
    }

    private static void applyProxy(final Profile profile, ProxyConfig proxyConfig, JxBrowserConfiguration configuration)
    {
        assert proxyConfig != null : STRINGS[9];

        Proxy proxy = profile.proxy();
        if (proxyConfig.isUseProxy()) {
            proxy.config(CustomProxyConfig.newInstance(proxyKey(proxyConfig.getProxyHost(), proxyConfig.getProxyPort()),
                    STRINGS[21]));

            profile.network()
                    .set(AuthenticateCallback.class,
                            (params, action) ->
                    {
                        if (params.isProxy()) {
                            if (!proxyConfig.isUseProxyAuth()) {
                                action.cancel();
                                return;
                            }
                            action.authenticate(proxyConfig.getUserName(), proxyConfig.getPassword());
                            if (!JxBrowserView.f) {
                                return;
                            }
                        }

                        if (configuration.isUseAuth()) {
                            action.authenticate(configuration.getLogin(), configuration.getPassword());
                        } else {
                            action.cancel();
                        }
                    });
            if (!JxBrowserView.f) {
                return;
            }
        }

        proxy.config(DirectProxyConfig.newInstance());

        profile.network()
                .set(AuthenticateCallback.class,
                        (params, action) ->
                {
                    if (params.isProxy()) {
                        return;
                    }

                    if (configuration.isUseAuth()) {
                        action.authenticate(configuration.getLogin(), configuration.getPassword());
                    } else {
                        action.cancel();
                    }
                });
    }

    /**
     * Configures the jxbrowser's proxy server.
     *
     * @param jxBrowser jxBrowser instance.
     * @param config    proxy configuration.
     */
    public static void configureProxy(JxBrowser jxBrowser, ProxyConfig config) {
        Profile profile = jxBrowser.getBrowser().profile();

        Proxy proxy = profile.proxy();
        if (config.isUseProxy()) {
            proxy.config(CustomProxyConfig.newInstance(proxyKey(config.getProxyHost(), config.getProxyPort()),
                    STRINGS[31]));

            profile.network()
                    .set(AuthenticateCallback.class, (params, action) -> {
                        if (params.isProxy()) {
                            if (config.isUseProxyAuth()) {
                                action.authenticate(config.getUserName(), config.getPassword());
                                if (!JxBrowserView.f) {
                                    return;
                                }
                            }
                            action.cancel();
                            if (!JxBrowserView.f) {
                                return;
                            }
                        }

                        action.cancel();
                    });
            if (!JxBrowserView.f) {
                return;
            }
        }

        proxy.config(DirectProxyConfig.newInstance());

        profile.network()
                .set(AuthenticateCallback.class, (params, action) -> action.cancel());
    }

    private static String proxyKey(String host, int port) {
        String hostPort = host + "" + port;
        return STRINGS[1] + hostPort + STRINGS[30] + hostPort + STRINGS[17] + hostPort + STRINGS[4] + hostPort;
    }

    public static void asyncCreate(JxBrowserCreationCallback callback) {
        asyncCreate(STRINGS[26],
                JxBrowserConfiguration.createDefault(), callback);
    }

    public static void asyncCreate(String browserName, JxBrowserConfiguration configuration, JxBrowserCreationCallback callback) {
        Runnable task = new CreationTask(browserName, configuration, callback);
        Thread jxBrowserCreationThread = new Thread(task, STRINGS[14]);
        jxBrowserCreationThread.start();
    }

    public static JxBrowser create() {
        return create(STRINGS[13],
                JxBrowserConfiguration.createDefault());
    }

    public static JxBrowser create(String browserName) {
        return create(browserName, JxBrowserConfiguration.createDefault());
    }

    public static JxBrowser create(JxBrowserConfiguration configuration) {
        return create(STRINGS[26], configuration);
    }

    public static JxBrowser create(String browserName, JxBrowserConfiguration configuration) {
        JxBrowser browser;
        try {
            browser = createBrowser(browserName, configuration);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        return browser;
    }

    public static void updateProxyConfiguration(ProxyConfig proxyConfig) {
        synchronized (PROFILES) {
            if (JxBrowserUtils.proxyConfig == null || !JxBrowserUtils.proxyConfig.equals(proxyConfig)) {
                JxBrowserUtils.proxyConfig = proxyConfig;
                PROFILES.forEach((id, profile) ->
                        applyProxy(profile, JxBrowserUtils.proxyConfig, id.getBrowserConfiguration()));
            }
        }
    }

    private static void redirectJulToSlf4j() throws ReflectiveOperationException {
        String julToLog = STRINGS[16];
        Method getLoggerGetter = Class.forName(julToLog).getDeclaredMethod(STRINGS[36]);
        getLoggerGetter.setAccessible(true);
        java.util.logging.Logger rootLogger = (java.util.logging.Logger) getLoggerGetter.invoke(null);
        getLoggerGetter.setAccessible(false);

        Stream.of(rootLogger.getHandlers()).forEach(rootLogger::removeHandler);
        SLF4JBridgeHandler handler = new SLF4JBridgeHandler();
        rootLogger.addHandler(handler);
    }

    public static void logErrorBrowserStateSilently(JxBrowser jxBrowser, Logger logger, String message, Throwable throwable) {
        try {
            String html64 = Base64.getEncoder().encodeToString(jxBrowser.getHtml()
                    .getBytes(StandardCharsets.UTF_8));
            String screenshot64 = toBase64Png(jxBrowser.getScreenshot());
            String exceptionStackTrace = stackTraceOf(throwable);
            logger.error(LOG_MARKER,
                    STRINGS[34],
                    message, jxBrowser.getCurrentLocation(),
                    html64, screenshot64, exceptionStackTrace);
        } catch (NullPointerException | IOException | IllegalArgumentException | IllegalStateException e) {
            logger.error(STRINGS[25], e);
        }
    }

    private static String toBase64Png(@NotNull BufferedImage image) throws IOException {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ImageIO.write(Objects.requireNonNull(image,  STRINGS[38]), STRINGS[12], outputStream);
        return Base64.getEncoder().encodeToString(outputStream.toByteArray());
    }

    @SuppressWarnings({"CharsetObjectCanBeUsed", "RedundantSuppression"})
    public static BufferedImage fromBase64ToImagePNG(@NotNull String encoding) throws IOException {
        byte[] decode = Base64.getDecoder().decode(Objects.requireNonNull(encoding, STRINGS[20]).getBytes());
        return ImageIO.read(new ByteArrayInputStream(decode));
    }

    private static String stackTraceOf(@NotNull Throwable exception) {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (PrintStream printStream = new PrintStream(outputStream)) {
            Objects.requireNonNull(exception,  STRINGS[18]).printStackTrace(printStream);
        }

        return outputStream.toString();
    }

    @Nullable
    public static Subscription addEngineCrashedListener(Consumer<EngineCrashed> consumer) {
        Subscription subscription = null;
        synchronized (PROFILES) {
            if (ENGINE != null) {
                subscription = ENGINE.on(EngineCrashed.class, consumer::accept);
            }
        }
        return subscription;
    }

    public static boolean isDisposed(JxBrowser jxBrowser) {
        return jxBrowser == null || jxBrowser.isDisposed();
    }

    public static boolean isNotDisposed(JxBrowser jxBrowser) {
        return !isDisposed(jxBrowser);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
