package app.ads;

import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class StoreEnvironmentTest {

    /** A zh_CN default locale that carries the Hans script tag still counts as China. */
    @Test
    public void chinaWithScriptTag() {
        Locale before = Locale.getDefault();
        // forLanguageTag keeps the Hans script, so this locale is not equal to Locale.CHINA.
        Locale.setDefault(Locale.forLanguageTag("zh-Hans-CN"));
        try {
            assertTrue(new StoreEnvironment().isChina());
        } finally {
            // Restoring in finally keeps the changed default locale out of later tests, even when
            // the assertion fails.
            Locale.setDefault(before);
        }
    }
}
