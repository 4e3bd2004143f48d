package vip.adspace.libs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SStorage storage = SStorage.getInstance();

    @Test
    public void missingKeysReadAsDefaultsAndHasKeyTellsThemApart() {
        assertEquals("", storage.getStringData(context, "m", "s"));
        assertEquals(0, storage.getIntData(context, "m", "i"));
        assertEquals(0L, storage.getLongData(context, "m", "l"));
        assertFalse(storage.getBooleanData(context, "m", "b"));
        assertFalse(storage.hasKey(context, "m", "s"));

        storage.pushStringData(context, "m", "s", "");
        assertTrue(storage.hasKey(context, "m", "s"));
        assertEquals("", storage.getStringData(context, "m", "s"));
    }

    @Test
    public void mapsAreSeparateAndKeysCanBeRemovedOrCleared() {
        storage.pushStringData(context, "m", "s", "v");
        storage.pushIntData(context, "m", "i", 7);
        storage.pushLongData(context, "m", "l", 1L << 40);
        storage.pushBooleanData(context, "m", "b", true);
        storage.pushStringData(context, "other", "s", "w");

        assertEquals("v", storage.getStringData(context, "m", "s"));
        assertEquals(7, storage.getIntData(context, "m", "i"));
        assertEquals(1L << 40, storage.getLongData(context, "m", "l"));
        assertTrue(storage.getBooleanData(context, "m", "b"));
        assertEquals(4, storage.getKeysCount(context, "m"));
        List<String> keys = storage.getMapKeys(context, "m");
        assertEquals(Set.of("s", "i", "l", "b"), new HashSet<>(keys));

        storage.removeKey(context, "m", "s");
        storage.removeKey(context, "m", "absent");
        assertFalse(storage.hasKey(context, "m", "s"));
        assertEquals(3, storage.getKeysCount(context, "m"));

        storage.clearMap(context, "m");
        assertEquals(0, storage.getKeysCount(context, "m"));
        assertEquals("w", storage.getStringData(context, "other", "s"));
    }
}
