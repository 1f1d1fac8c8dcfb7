import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Build step: Maven puts no AAR on a class path, so this copies the entries of each AAR's
 * classes.jar into a class output folder. Arguments: pairs of (folder of AARs, output folder).
 */
public class AarClasses {
    public static void main(String[] args) throws IOException {
        for (int i = 0; i + 1 < args.length; i += 2) {
            Path in = Paths.get(args[i]), out = Paths.get(args[i + 1]);
            if (!Files.isDirectory(in)) continue;
            try (DirectoryStream<Path> aars = Files.newDirectoryStream(in, "*.aar")) {
                for (Path aar : aars) unpack(aar, out);
            }
        }
    }

    static void unpack(Path aar, Path out) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry classes = zip.getEntry("classes.jar");
            if (classes == null) return;
            try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(classes))) {
                for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                    if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                    Path target = out.resolve(e.getName()).normalize();
                    if (!target.startsWith(out)) continue;
                    Files.createDirectories(target.getParent());
                    Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
