package com.mibetix.testing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;

/**
 * Runs a test class as the channel build named by its {@link Channel}: the manifest and the
 * resource table are made again with that channel's application id as their package and its
 * launcher from the pom's profiles, as the build does for -Dchannel. Without the annotation the
 * build's own channel runs.
 */
public class ChannelRunner extends RobolectricTestRunner {

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Channel {
		String value();
	}

	public ChannelRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected ManifestFactory getManifestFactory(Config config) {
		final ManifestFactory factory = super.getManifestFactory(config);
		// Read from the test class itself. Channel is not @Inherited, so each nested class must
		// carry its own.
		final Channel channel = getTestClass().getJavaClass().getAnnotation(Channel.class);
		final Properties build = getBuildSystemApiProperties();
		if (channel == null) {
			return factory;
		}
		return c -> {
			ManifestIdentifier id = factory.identify(c);
			try {
				// One directory per channel beside the manifest. Its files are written again on
				// every identify.
				Path dir = Files.createDirectories(id.getManifestFile().getParent().resolve(channel.value()));
				Path manifest = dir.resolve("AndroidManifest.xml");
				Path apk = dir.resolve("resources.ap_");
				String xml = new String(Files.readAllBytes(id.getManifestFile()), StandardCharsets.UTF_8);
				// Only the first package= and the first targetActivity= are replaced, so the
				// launcher alias must hold the manifest's first targetActivity.
				Files.write(manifest, xml.replaceFirst("package=\"[^\"]*\"", "package=\"" + channel.value() + "\"")
						.replaceFirst("targetActivity=\"[^\"]*\"", "targetActivity=\"" + launcher(channel.value()) + "\"")
						.getBytes(StandardCharsets.UTF_8));
				// Needs aapt on the PATH and framework-res at this path. -f overwrites the
				// previous apk.
				Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(),
						"-S", build.getProperty("android_merged_resources"),
						"-A", build.getProperty("android_merged_assets"),
						"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString())
						.inheritIO().start();
				// A non-zero exit fails the whole test class.
				if (aapt.waitFor() != 0) {
					throw new IllegalStateException("aapt failed for " + channel.value());
				}
				// The channel becomes the package. Res, assets and libraries stay; only the apk is
				// the new one.
				return new ManifestIdentifier(channel.value(), manifest, id.getResDir(), id.getAssetDir(),
						id.getLibraries(), apk);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		};
	}

	/** the channel's launcher: its profile's property "launcher", else the pom's own */
	private static String launcher(String channel) throws Exception {
		XPath pom = XPathFactory.newInstance().newXPath();
		// pom.xml is resolved against the working directory, so tests must run from the project
		// root.
		Object doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse("pom.xml");
		String own = pom.evaluate("//profile[activation/property/value='" + channel + "']/properties/launcher", doc);
		// evaluate gives "" when no node matches, hence the fallback.
		return own.isEmpty() ? pom.evaluate("/project/properties/launcher", doc) : own;
	}
}
