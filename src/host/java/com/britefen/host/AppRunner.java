package com.britefen.host;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.ManifestFactory;

import java.io.File;
import java.util.Properties;

/**
 * Runs on Robolectric as one of the three apps: the one named by @Config(manifest = "britefen",
 * "fendaza" or "demo"), else by the system property "app" (default britefen). The app's manifest
 * was linked by aapt2 into target/apks/APP.apk, so the app's package and activities are real; the
 * manifest itself registers its receivers.
 */
public class AppRunner extends RobolectricTestRunner {
	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected ManifestFactory getManifestFactory(Config config) {
		String app = config.manifest();
		if (Config.DEFAULT_MANIFEST_NAME.equals(app) || Config.NONE.equals(app)) {
			app = System.getProperty("app", "britefen");
		}
		Properties properties = new Properties();
		properties.setProperty("android_resource_apk",
				new File(System.getProperty("apk.dir", "target/apks"), app + ".apk").getAbsolutePath());
		properties.setProperty("android_merged_manifest",
				new File("src/main/apps/" + app + "/AndroidManifest.xml").getAbsolutePath());
		Config withApk = new Config.Builder(config).setManifest(Config.DEFAULT_MANIFEST_NAME).build();
		return ignored -> new DefaultManifestFactory(properties).identify(withApk);
	}
}
