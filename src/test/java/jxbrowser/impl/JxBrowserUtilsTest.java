/*
 * Exercises JxBrowserUtils through its static state, reading and writing its private fields
 * ENGINE, initialized, onRestart, proxyConfig and PROFILES by reflection. start() installs a fresh
 * off-screen engine with a counting restart callback and no proxy. stop() runs after every test
 * and clears the same fields and the profile map, since static state would otherwise carry a
 * closed engine or stale profiles into the next test. Helpers turn authentication prompts and
 * asynchronous creation into return values.
 */
package jxbrowser.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.teamdev.jxbrowser.ObjectClosedException;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.net.callback.AuthenticateCallback;
import com.teamdev.jxbrowser.net.callback.BeforeSendUploadDataCallback;
import com.teamdev.jxbrowser.net.proxy.CustomProxyConfig;
import com.teamdev.jxbrowser.net.proxy.DirectProxyConfig;
import com.teamdev.jxbrowser.profile.Profile;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import jxbrowser.callback.network.BeforeSendUploadDataCompositeCallbackDelegate;
import jxbrowser.util.JxBrowserConfiguration;
import jxbrowser.util.JxBrowserNotInitializedException;
import jxbrowser.util.ProxyConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;

/** {@code initialize} stops at a hidden class name: {@link #start()} leaves the engine as it would. */
class JxBrowserUtilsTest {
    /**
     * No proxy, a proxy with credentials, and the same host and port without them, so tests can
     * separate proxy rules from credential handling.
     */
    private static final ProxyConfig NO_PROXY = new ProxyConfig(false, null, 0, false, null, null);
    private static final ProxyConfig PROXY_WITH_AUTH = new ProxyConfig(true, "proxy.test", 3128, true, "user", "secret");
    private static final ProxyConfig PROXY_WITHOUT_AUTH = new ProxyConfig(true, "proxy.test", 3128, false, null, null);

    @TempDir
    File dir;
    /**
     * Counts restart-callback runs; JUnit builds a new test instance per test method, so every
     * test starts at 0.
     */
    private final AtomicInteger restarts = new AtomicInteger();

    /**
     * The fields are static, so callers pass null as the target to get and set; setAccessible
     * opens the private ones.
     */
    private static Field field(String name) throws ReflectiveOperationException {
        Field field = JxBrowserUtils.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Sets the engine, the flag and the restart callback first, then applies NO_PROXY through
     * updateProxyConfiguration.
     */
    private Engine start() throws ReflectiveOperationException {
        Engine engine = Engine.newInstance(EngineOptions.newBuilder(RenderingMode.OFF_SCREEN).build());
        field("ENGINE").set(null, engine);
        field("initialized").set(null, true);
        field("onRestart").set(null, (Runnable) restarts::incrementAndGet);
        JxBrowserUtils.updateProxyConfiguration(NO_PROXY);
        return engine;
    }

    @AfterEach
    void stop() throws ReflectiveOperationException {
        field("ENGINE").set(null, null);
        field("initialized").set(null, false);
        field("onRestart").set(null, null);
        field("proxyConfig").set(null, null);
        // profiles() returns the map itself, not a copy, so this clear empties the cache
        // JxBrowserUtils keeps.
        profiles().clear();
    }

    private static Map<?, ?> profiles() throws ReflectiveOperationException {
        return (Map<?, ?>) field("PROFILES").get(null);
    }

    private static Profile profile(JxBrowser jxBrowser) {
        return jxBrowser.getBrowser().profile();
    }

    /**
     * Calls the profile's AuthenticateCallback, failing if none is set, with a request whose
     * single method says whether it comes from a proxy. Answers are recorded as "user:password" or
     * "cancel". The list is read as soon as on returns, so an empty list means no answer was given
     * synchronously.
     */
    private static List<String> authenticate(JxBrowser jxBrowser, boolean proxy) {
        List<String> answers = new ArrayList<>();
        profile(jxBrowser).network().callback(AuthenticateCallback.class).orElseThrow().on(() -> proxy,
                new AuthenticateCallback.Action() {
                    @Override
                    public void authenticate(String userName, String password) {
                        answers.add(userName + ":" + password);
                    }

                    @Override
                    public void cancel() {
                        answers.add("cancel");
                    }
                });
        return answers;
    }

    /**
     * The future completes with whatever the callback receives, the browser or the error. get
     * waits at most 5 seconds and throws TimeoutException if neither arrives.
     */
    private static Object asyncCreate() throws Exception {
        CompletableFuture<Object> outcome = new CompletableFuture<>();
        JxBrowserUtils.asyncCreate(new JxBrowserCreationCallback() {
            @Override
            public void browserCreated(JxBrowser jxBrowser) {
                outcome.complete(jxBrowser);
            }

            @Override
            public void browserCreationFailed(Throwable error) {
                outcome.complete(error);
            }
        });
        return outcome.get(5, TimeUnit.SECONDS);
    }

    @Test
    void initializeStopsAtTheHiddenClassNameAndASecondCallReturns() throws Exception {
        // Without start(), initialize ends in ClassNotFoundException, the state stays
        // uninitialized, and addEngineCrashedListener then gives null.
        assertThrows(ClassNotFoundException.class, () -> JxBrowserUtils.initialize(dir, NO_PROXY, false, false, null));
        assertFalse(JxBrowserUtils.isInitialized());
        assertNull(JxBrowserUtils.addEngineCrashedListener(event -> { }));

        Engine engine = start();
        // With an engine already set by start(), this second call returns without replacing it.
        JxBrowserUtils.initialize(dir, NO_PROXY, false, false, null);
        assertSame(engine, field("ENGINE").get(null));
    }

    @Test
    void forceInitializeRestartsOnlyAClosedEngine() throws Exception {
        Engine engine = start();
        JxBrowserUtils.create("one");
        // On an open engine forceInitialize changes nothing, so the second create("one") reuses
        // the cached profile and the map holds 1.
        JxBrowserUtils.forceInitialize(dir, NO_PROXY, false, false, null);
        JxBrowserUtils.create("one");
        assertEquals(1, profiles().size());

        engine.close();
        // Once the engine is closed, forceInitialize goes on like initialize: the profile map is
        // emptied and the call throws ClassNotFoundException.
        assertThrows(ClassNotFoundException.class, () -> JxBrowserUtils.forceInitialize(dir, NO_PROXY, false, false, null));
        assertTrue(profiles().isEmpty());
    }

    @Test
    void createFindsOneConfiguredProfilePerNameAndConfiguration() throws Exception {
        start();
        JxBrowser first = JxBrowserUtils.create("one");
        JxBrowser second = JxBrowserUtils.create("one");
        // The same name with the default configuration gives the same profile; the German
        // configuration gives a separate one with its own accept-language.
        JxBrowser german = JxBrowserUtils.create("one", new JxBrowserConfiguration("de", false, null, null));

        Profile profile = profile(first);
        assertSame(profile, profile(second));
        assertNotSame(profile, profile(german));
        assertNull(profile.network().acceptLanguage());
        assertEquals("de", profile(german).network().acceptLanguage());
        // The default profile has spell checking off, the upload-data callback installed and a
        // direct proxy.
        assertFalse(profile.spellChecker().isEnabled());
        assertInstanceOf(BeforeSendUploadDataCompositeCallbackDelegate.class,
                profile.network().callback(BeforeSendUploadDataCallback.class).orElseThrow());
        assertInstanceOf(DirectProxyConfig.class, profile.proxy().config());
        BufferedImage screenshot = first.getScreenshot();
        assertEquals(1920, screenshot.getWidth());
        assertEquals(1080, screenshot.getHeight());
    }

    @Test
    void createFailsBeforeInitializationAndOnAClosedEngine() throws Exception {
        // Both failures come wrapped in RuntimeException, and the cause tells them apart: not
        // initialized before start(), ObjectClosedException on a closed engine. Neither runs the
        // restart callback.
        RuntimeException error = assertThrows(RuntimeException.class, JxBrowserUtils::create);
        assertInstanceOf(JxBrowserNotInitializedException.class, error.getCause());

        start().close();
        error = assertThrows(RuntimeException.class, JxBrowserUtils::create);
        assertInstanceOf(ObjectClosedException.class, error.getCause());
        assertEquals(0, restarts.get());
    }

    @Test
    void createCleansUpAProfileWhoseEngineCrashed() throws Exception {
        // crash() closes the engine but leaves the browser and its cached profile behind; start()
        // then installs a second engine while that profile is still in PROFILES.
        Engine crashed = start();
        JxBrowser leaked = JxBrowserUtils.create("one");
        crashed.crash();
        Engine current = start();

        // create("one") meets the stale profile: it fails with ObjectClosedException, releases the
        // leaked browser, runs onRestart once and closes the current engine too.
        RuntimeException error = assertThrows(RuntimeException.class, () -> JxBrowserUtils.create("one"));
        assertInstanceOf(ObjectClosedException.class, error.getCause());
        assertTrue(JxBrowserUtils.isDisposed(leaked));
        assertEquals(1, restarts.get());
        // The close may come later, so this polls every 10 ms up to 500 times, about 5 seconds.
        for (int wait = 0; wait < 500 && !current.isClosed(); wait++) {
            Thread.sleep(10);
        }
        assertTrue(current.isClosed());
    }

    @Test
    void asyncCreateTellsTheCallbackTheBrowserOrTheError() throws Exception {
        // Before start() the error reaches the callback instead of being thrown; afterwards the
        // callback gets a live browser.
        assertInstanceOf(JxBrowserNotInitializedException.class, asyncCreate());
        start();
        assertTrue(JxBrowserUtils.isNotDisposed((JxBrowser) asyncCreate()));
    }

    @Test
    void configureProxyAnswersOnlyTheProxyAndOnlyWithItsCredentials() throws Exception {
        start();
        JxBrowser jxBrowser = JxBrowserUtils.create();

        // With credentials, the rules name host and port, a proxy challenge gets user:secret and a
        // site challenge is cancelled.
        JxBrowserUtils.configureProxy(jxBrowser, PROXY_WITH_AUTH);
        String rules = ((CustomProxyConfig) profile(jxBrowser).proxy().config()).proxyRules();
        assertTrue(rules.contains("proxy.test") && rules.contains("3128"));
        assertEquals(List.of("user:secret"), authenticate(jxBrowser, true));
        assertEquals(List.of("cancel"), authenticate(jxBrowser, false));

        JxBrowserUtils.configureProxy(jxBrowser, PROXY_WITHOUT_AUTH);
        // Without credentials even a proxy challenge is cancelled.
        assertEquals(List.of("cancel"), authenticate(jxBrowser, true));

        JxBrowserUtils.configureProxy(jxBrowser, NO_PROXY);
        // NO_PROXY switches back to a direct connection while the callback stays and keeps
        // cancelling.
        assertInstanceOf(DirectProxyConfig.class, profile(jxBrowser).proxy().config());
        assertEquals(List.of("cancel"), authenticate(jxBrowser, true));
    }

    @Test
    void updateProxyConfigurationReappliesProxyAndSiteLoginToEveryProfile() throws Exception {
        start();
        JxBrowser withLogin = JxBrowserUtils.create(new JxBrowserConfiguration(null, true, "login", "pass"));
        JxBrowser withoutLogin = JxBrowserUtils.create("other");

        // One callback serves both logins: proxy challenges get the proxy user and site challenges
        // get the configuration's login, while the profile without a login cancels site
        // challenges.
        JxBrowserUtils.updateProxyConfiguration(PROXY_WITH_AUTH);
        assertInstanceOf(CustomProxyConfig.class, profile(withoutLogin).proxy().config());
        assertEquals(List.of("user:secret"), authenticate(withLogin, true));
        assertEquals(List.of("login:pass"), authenticate(withLogin, false));
        assertEquals(List.of("cancel"), authenticate(withoutLogin, false));

        JxBrowserUtils.updateProxyConfiguration(PROXY_WITHOUT_AUTH);
        assertEquals(List.of("cancel"), authenticate(withLogin, true));

        JxBrowserUtils.updateProxyConfiguration(NO_PROXY);
        assertInstanceOf(DirectProxyConfig.class, profile(withLogin).proxy().config());
        // After NO_PROXY a proxy challenge gets no answer at all, whereas configureProxy with
        // NO_PROXY answered cancel; the site login still works.
        assertEquals(List.of(), authenticate(withLogin, true));
        assertEquals(List.of("login:pass"), authenticate(withLogin, false));
    }

    @Test
    void shutdownClosesEveryBrowserAndTheEngine() throws Exception {
        Engine engine = start();
        JxBrowser jxBrowser = JxBrowserUtils.create();
        JxBrowserUtils.shutdown();
        assertTrue(engine.isClosed());
        assertTrue(JxBrowserUtils.isDisposed(jxBrowser));
        // A null browser counts as disposed.
        assertTrue(JxBrowserUtils.isDisposed(null));
    }

    @Test
    void engineCrashRestartsOnlyWithAutoRestartAndRunsOnRestart() throws Exception {
        Engine engine = start();
        assertNotNull(JxBrowserUtils.addEngineCrashedListener(
                new EngineCrashedConsumer<>(dir, NO_PROXY, false, false, restarts::incrementAndGet)));
        engine.crash();
        // Without autoRestart the crash only runs the callback, and the state stays initialized
        // even though the engine is closed.
        assertTrue(JxBrowserUtils.isInitialized());
        assertEquals(1, restarts.get());

        engine = start();
        // With autoRestart the consumer calls forceInitialize, which ends in
        // ClassNotFoundException; the consumer logs it and still runs the callback.
        JxBrowserUtils.addEngineCrashedListener(new EngineCrashedConsumer<>(dir, NO_PROXY, false, true, restarts::incrementAndGet));
        engine.crash();
        // the restart stops where initialize does
        assertFalse(JxBrowserUtils.isInitialized());
        // The consumer's callback and the onRestart from start() share this counter, yet each
        // crash adds exactly 1.
        assertEquals(2, restarts.get());
    }

    @Test
    void logErrorBrowserStateSilentlyLogsThePageStateAndItsOwnFailure() throws Exception {
        start();
        JxBrowser jxBrowser = JxBrowserUtils.create();
        List<Object[]> errors = new ArrayList<>();
        // This Logger records the argument array of every call it receives, so errors.get(i) holds
        // the arguments of the i-th logging call.
        Logger log = (Logger) java.lang.reflect.Proxy.newProxyInstance(Logger.class.getClassLoader(),
                new Class<?>[]{Logger.class}, (proxy, method, args) -> errors.add(args) ? null : null);

        JxBrowserUtils.logErrorBrowserStateSilently(jxBrowser, log, "failed", new IllegalStateException("cause"));
        // The third argument of the first call is an array: message, current URL, page HTML as
        // Base64 of its UTF-8 bytes, and at index 4 text containing the exception.
        Object[] report = (Object[]) errors.get(0)[2];
        assertEquals("failed", report[0]);
        assertEquals(jxBrowser.getCurrentLocation(), report[1]);
        assertEquals(jxBrowser.getHtml(), new String(Base64.getDecoder().decode((String) report[2]), StandardCharsets.UTF_8));
        assertTrue(((String) report[4]).contains("IllegalStateException: cause"));

        // With a null exception the report fails inside the method. The second recorded call
        // carries a NullPointerException as its second argument, and nothing is thrown to the
        // test.
        JxBrowserUtils.logErrorBrowserStateSilently(jxBrowser, log, "failed", null);
        assertInstanceOf(NullPointerException.class, errors.get(1)[1]);
    }

    @Test
    void fromBase64ToImagePNGDecodesAPng() throws Exception {
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 0, 0xFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        BufferedImage decoded = JxBrowserUtils.fromBase64ToImagePNG(Base64.getEncoder().encodeToString(png.toByteArray()));
        // getRGB returns ARGB with alpha 0xFF for this opaque type, so 0xFFFF0000 is masked to
        // 0xFF0000 before comparing.
        assertEquals(0xFF0000, decoded.getRGB(1, 0) & 0xFFFFFF);
    }
}
