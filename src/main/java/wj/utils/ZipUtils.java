/*
 * Unpacks a zip file into a folder using java.util.zip and NIO file copies.
 */
package wj.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class ZipUtils {

    /**
     * Unpacks every entry of the zip under folderPath, making the folders it needs; a broken zip
     * throws.
     */
    public static void unZipFile(File zipFile, String folderPath) throws IOException {
        try (ZipFile zf = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are joined under folderPath as they stand, so "pictures/cat.txt"
                // lands in folderPath/pictures/cat.txt.
                File target = new File(folderPath, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made before copying, because a zip need not list its folders
                // as entries. REPLACE_EXISTING overwrites files left from before.
                target.getParentFile().mkdirs();
                try (InputStream in = zf.getInputStream(entry)) {
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
