package net.belmelor.kfwknight.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Cache file names and upload keys are the MD5 of the text or the file content. */
public class HashUtilsTest {
    @Test
    public void md5OfTextAndFileAgree() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5("abc"));
        File file = File.createTempFile("hash", ".txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals(HashUtils.md5("abc"), HashUtils.getFileHash(file));
        file.delete();
    }
}
