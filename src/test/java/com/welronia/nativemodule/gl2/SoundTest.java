/*
 * Checks background music, sound effects and asset lookup. Music and assets come from an expansion
 * zip that the test writes, with both asset file names pointing at it. Effects go to the SoundPool
 * inside JNIActivity.soundPlayer, whose playbacks ShadowSoundPool records by path. Each
 * MediaPlayer created is collected so its looping and volume can be checked.
 */
package com.welronia.nativemodule.gl2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SoundTest extends GameTestBase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final List<MediaPlayer> players = new ArrayList<>();

    /** An expansion zip with a stored entry and a compressed one, set up as a debug build has it. */
    private File useAssetZip() throws IOException {
        File zip = temp.newFile("main.obb");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // This entry keeps the default compressed method, so the expansion zip gives no
            // descriptor for it.
            out.putNextEntry(new ZipEntry("assets/readme.txt"));
            out.write("compressed".getBytes(StandardCharsets.UTF_8));
            // Each stored entry holds its own name as data, so a test that reads the bytes back
            // can tell which entry it got.
            for (String name : new String[] { "assets/music/theme.ogg", "assets/hit.wav" }) {
                byte[] data = name.getBytes(StandardCharsets.UTF_8);
                ZipEntry entry = new ZipEntry(name);
                CRC32 crc = new CRC32();
                crc.update(data);
                // ZipOutputStream needs the size and CRC of a stored entry before its data is
                // written, and throws a ZipException otherwise.
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(data.length);
                entry.setCrc(crc.getValue());
                out.putNextEntry(entry);
                out.write(data);
            }
        }
        JNIActivity.assetFileName = zip.getPath();
        JNIActivity.debugAssetFileName = zip.getPath();
        // A 1000 ms duration with no preparation delay lets every player prepare. The listener
        // keeps each created player for the checks.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return zip;
    }

    @Test
    public void musicPlaysPausesAndStops() throws IOException {
        launch();
        useAssetZip();
        JNIActivity.preloadBackgroundMusic("theme.ogg");
        JNIActivity.playBackgroundMusic("theme.ogg", true);
        assertEquals(1, players.size());
        assertTrue(JNIActivity.isBackgroundMusicPlaying() && players.get(0).isLooping());
        JNIActivity.pauseBackgroundMusic();
        assertFalse(JNIActivity.isBackgroundMusicPlaying());
        JNIActivity.resumeBackgroundMusic();
        assertTrue(JNIActivity.isBackgroundMusicPlaying());
        JNIActivity.stopBackgroundMusic();
        assertFalse(JNIActivity.isBackgroundMusicPlaying());
        JNIActivity.resumeBackgroundMusic();
        // After stop, resume does not restart the music, while rewind below does.
        assertFalse(JNIActivity.isBackgroundMusicPlaying());
        JNIActivity.rewindBackgroundMusic();
        assertTrue(JNIActivity.isBackgroundMusicPlaying());
        JNIActivity.setBackgroundMusicVolume(0.3f);
        assertEquals(0.3f, JNIActivity.getBackgroundMusicVolume(), 0);
        // The volume reaches the player's left channel unchanged.
        assertEquals(0.3f, shadowOf(players.get(0)).getLeftVolume(), 0);
        JNIActivity.playBackgroundMusic("x", false);
        assertFalse(JNIActivity.isBackgroundMusicPlaying());
    }

    @Test
    public void effectsPlayByStreamAndReloadAfterUnload() {
        launch();
        JNIActivity.soundRoot = "/sounds/";
        // The pool is read by reflection from the field mSoundPool so its recorded playbacks can
        // be checked.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(JNIActivity.soundPlayer, "mSoundPool"));
        JNIActivity.preloadEffect("hit.wav");
        int stream = JNIActivity.playEffect("hit.wav", true, 0.8f);
        assertTrue(stream != 0);
        JNIActivity.pauseEffect(stream);
        JNIActivity.resumeEffect(stream);
        JNIActivity.stopEffect(stream);
        JNIActivity.setEffectsVolume(2f);
        // A volume above 1 is clamped to 1.
        assertEquals(1f, JNIActivity.getEffectsVolume(), 0);
        JNIActivity.unloadEffect("hit.wav");
        JNIActivity.playEffect("hit.wav", false, 0.5f);
        JNIActivity.pauseAllEffects();
        JNIActivity.resumeAllEffects();
        JNIActivity.stopAllEffects();
        List<ShadowSoundPool.Playback> played = pool.getPathPlaybacks("/sounds/hit.wav");
        // Fields are sound id, left and right volume, priority, loop and rate. Looping gives -1
        // and not looping gives 0. A request of 0.8 became 0.4 before the volume change and 0.5
        // stayed 0.5 after it, a scale of 0.5 and then 1.
        assertEquals(new ShadowSoundPool.Playback(1, 0.4f, 0.4f, 1, -1, 1f), played.get(0));
        // Sound id 2 shows that the effect was loaded again after unloadEffect.
        assertEquals(new ShadowSoundPool.Playback(2, 0.5f, 0.5f, 1, 0, 1f), played.get(1));
    }

    @Test
    public void assetFilesComeFromTheExpansionZip() throws IOException {
        launch();
        File zip = useAssetZip();
        // The bare name is found under assets/ in the zip.
        AssetFileDescriptor afd = JNIActivity.GetAssetFile("hit.wav");
        // Offset and length are read straight from the zip file, which only works because the
        // entry is stored.
        byte[] data = new byte[(int) afd.getLength()];
        try (RandomAccessFile file = new RandomAccessFile(zip, "r")) {
            file.seek(afd.getStartOffset());
            file.readFully(data);
        }
        assertArrayEquals("assets/hit.wav".getBytes(StandardCharsets.UTF_8), data);
        assertNull(JNIActivity.GetAssetFile("missing.wav"));
        // The compressed entry gives null, the same as a missing one.
        assertNull(JNIActivity.GetAssetFile("readme.txt"));
        JNIActivity.playBackgroundMusic("theme.ogg", false);
        // The zip holds assets/music/theme.ogg, yet playing by the bare name works.
        assertTrue(JNIActivity.isBackgroundMusicPlaying());
    }
}
