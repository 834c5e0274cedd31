/*
 * Builds files and zips under a temporary folder and checks three tools against them.
 * PackageCheckTool.scanApksAll lists files by suffix and, when asked, recurses into subfolders but
 * not hidden ones. ZipUtil.unzipFile unpacks nested folders and skips entries whose path leaves
 * the target. CompressUtil.uncompressZip4j unpacks plain and AES-encrypted zips through zip4j. The
 * TemporaryFolder rule gives each test a fresh root.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The APK scan and the hot-update unzips, over files the tests make. */
@RunWith(RobolectricTestRunner.class)
public class ApkScanAndUnzipTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates parent folders first so nested paths such as "scan/sub/b.apk" can be written; the
     * text is stored as UTF-8.
     */
    private File file(String path, String text) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Every entry, folder entries included, gets its own name as body, so reading an unpacked file
     * shows which entry wrote it.
     */
    private File zip(String... entries) throws Exception {
        File f = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    @Test
    public void scanApksFindsApksInVisibleSubFoldersWhenAsked() throws Exception {
        String top = file("scan/a.apk", "").getPath();
        String sub = file("scan/sub/b.apk", "").getPath();
        file("scan/sub/c.txt", "");
        file("scan/.hidden/d.apk", "");
        String root = tmp.getRoot() + "/scan";

        // Without recursion only the top-level a.apk is found; the result is the list's string
        // form, hence the brackets.
        assertEquals("[" + top + "]", PackageCheckTool.scanApksAll(root, ".apk", false));
        // With recursion the found paths also land in the static lstFile, compared as sets because
        // folder listing order is not fixed: b.apk is found, c.txt fails the suffix and .hidden is
        // not entered.
        PackageCheckTool.scanApksAll(root, ".apk", true);
        assertEquals(new HashSet<>(Arrays.asList(top, sub)), new HashSet<>(PackageCheckTool.lstFile));
        // A root that doesn't exist gives an empty list, not an exception.
        assertEquals("[]", PackageCheckTool.scanApksAll(root + "/missing", ".apk", true));
    }

    @Test
    public void unzipFileUnpacksNestedFolders() throws Exception {
        File out = tmp.newFolder("out");

        // "d/" and "d/e/" are folder entries and the .txt entries are files; the target is passed
        // with a trailing slash.
        assertTrue(ZipUtil.unzipFile(zip("d/", "d/e/", "d/e/f.txt", "g.txt").getPath(), out + "/"));
        assertEquals("d/e/f.txt", read(new File(out, "d/e/f.txt")));
        assertEquals("g.txt", read(new File(out, "g.txt")));
    }

    @Test
    public void unzipFileRefusesEntriesOutsideAndMissingZip() throws Exception {
        File out = tmp.newFolder("out");

        // The "../up/" folder entry is skipped without creating anything beside the root, the rest
        // still unpacks, and the call still returns true.
        assertTrue(ZipUtil.unzipFile(zip("../up/", "in.txt").getPath(), out + "/"));
        assertFalse(new File(tmp.getRoot(), "up").exists());
        assertTrue(new File(out, "in.txt").exists());
        // A file entry that escapes the target makes the call return false and writes nothing
        // outside; a zip that doesn't exist also returns false.
        assertFalse(ZipUtil.unzipFile(zip("../x").getPath(), out + "/"));
        assertFalse(new File(tmp.getRoot(), "x").exists());
        assertFalse(ZipUtil.unzipFile(tmp.getRoot() + "/none.zip", out + "/"));
    }

    @Test
    public void uncompressZip4jUnpacksPlainAndPasswordZips() throws Exception {
        File plain = file("src/a.txt", "plain");
        File secret = file("src/b.txt", "secret");
        // zip4j writes each archive when addFile is called; the locked one takes password "pw" and
        // AES encryption.
        ZipFile open = new ZipFile(new File(tmp.getRoot(), "plain.zip"));
        open.addFile(plain);
        ZipParameters encrypt = new ZipParameters();
        encrypt.setEncryptFiles(true);
        encrypt.setEncryptionMethod(EncryptionMethod.AES);
        ZipFile locked = new ZipFile(new File(tmp.getRoot(), "locked.zip"), "pw".toCharArray());
        locked.addFile(secret, encrypt);
        String out = tmp.getRoot() + "/out";

        // The plain zip gets an empty password; both unpack into the same folder, and files land
        // under their bare names because addFile stored them without the src folder.
        CompressUtil.uncompressZip4j(open.getFile().getPath(), out, "");
        CompressUtil.uncompressZip4j(locked.getFile().getPath(), out, "pw");
        assertEquals("plain", read(new File(out, "a.txt")));
        assertEquals("secret", read(new File(out, "b.txt")));
    }
}
