/*
 * Ties two aapt builds together around an overlay folder named after the output apk. main reads
 * pinned ids with pinnedIds and builds without the overlay. It reads the built names back with
 * dump, writes the overlay files and builds again. Then it checks the second dump against the
 * pins. aapt and dump both go through run, and each build overwrites the same apk that dump then
 * reads.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Build step: compiles src/main/res into a resource apk with Debian's aapt (v1), giving every
 * resource that exists in res/ the id written in the committed R.java files. It compiles once to
 * list what exists, writes public.xml and ids.xml for those names to an overlay, compiles again,
 * and fails if any id differs. Arguments: framework-res.apk, the apk to write.
 */
public class Resources {
    static final String MANIFEST = "src/main/AndroidManifest.xml", RES = "src/main/res", ASSETS = "src/main/assets";
    /**
     * Order matters: when a name is in both files, pinnedIds keeps the id from the earlier file.
     */
    static final String[] R_FILES = {"src/main/java/com/example/qianbitou/R.java",
            "src/main/java/com/example/lib_xinbo/R.java"};
    static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
    /**
     * Matches plain int fields in hex or decimal; "int[]" fails the "int " match, so array fields
     * are skipped.
     */
    static final Pattern ENTRY = Pattern.compile("\\bint (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    static final Pattern DUMPED = Pattern.compile("spec resource (0x[0-9a-f]+) [\\w.]+:(\\w+)/(\\w+)");

    public static void main(String[] args) throws Exception {
        String framework = args[0], apk = args[1];
        Map<String, Map<String, Integer>> pinned = pinnedIds();
        Path overlay = Paths.get(apk + "-overlay", "values");
        // Clears leftovers of a previous run so the overlay holds only the two files written
        // below.
        deleteTree(overlay.getParent());
        Files.createDirectories(overlay);
        // First build, without the overlay: its ids are aapt's own, and only the set of names is
        // used.
        aapt(framework, apk, null);
        Map<String, Integer> existing = dump(apk);
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        Map<String, Integer> next = new HashMap<>();
        // Each type's counter starts just above its highest pinned id, e.g. a highest id of
        // 0x7f020010 gives 0x7f020011.
        for (Map.Entry<String, Map<String, Integer>> t : pinned.entrySet())
            next.put(t.getKey(), Collections.max(t.getValue().values()) + 1);
        // Sorted keys give new ids in the same order on every run.
        for (String key : new TreeSet<>(existing.keySet())) {
            String type = key.substring(0, key.indexOf('/')), name = key.substring(key.indexOf('/') + 1);
            Integer id = pinned.getOrDefault(type, Map.of()).get(name);
            // A name R.java lacks (used by resource files only) gets a new id of its type's byte.
            if (id == null && next.containsKey(type)) id = next.merge(type, 1, Integer::sum) - 1;
            if (id == null) continue;
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
            if (type.equals("id")) ids.append(String.format("  <item type=\"id\" name=\"%s\"/>%n", name));
        }
        Files.writeString(overlay.resolve("public.xml"), pub + "</resources>\n");
        Files.writeString(overlay.resolve("ids.xml"), ids + "</resources>\n");
        aapt(framework, apk, overlay.getParent().toString());
        Map<String, Integer> compiled = dump(apk);
        int wrong = 0;
        // Only pinned names are checked, not ones given a new id above; every mismatch is printed
        // before the single failure.
        for (Map.Entry<String, Integer> e : compiled.entrySet()) {
            String type = e.getKey().substring(0, e.getKey().indexOf('/'));
            Integer want = pinned.getOrDefault(type, Map.of()).get(e.getKey().substring(type.length() + 1));
            if (want != null && !want.equals(e.getValue())) {
                System.err.printf("id of %s is 0x%08x, R.java says 0x%08x%n", e.getKey(), e.getValue(), want);
                wrong++;
            }
        }
        if (wrong > 0) throw new IllegalStateException(wrong + " resource ids differ from R.java");
    }

    /** type -> name -> id; an id whose type byte disagrees with the rest of its type is left out. */
    static Map<String, Map<String, Integer>> pinnedIds() throws IOException {
        List<Map<String, Map<String, Integer>>> files = new ArrayList<>();
        // Per type, counts how many ids share each high half (id >>> 16, e.g. 0x7f020011 gives
        // 0x7f02), across all R files.
        Map<String, Map<Integer, Integer>> typeBytes = new HashMap<>();
        for (String f : R_FILES) {
            Map<String, Map<String, Integer>> classes = new HashMap<>();
            String type = null;
            for (String line : Files.readAllLines(Paths.get(f), StandardCharsets.UTF_8)) {
                Matcher c = CLASS.matcher(line), e = ENTRY.matcher(line);
                if (c.find()) type = c.group(1);
                else if (type != null && !type.equals("styleable") && e.find()) {
                    // Parsed as a long so hex ids with the top bit set don't overflow; the cast
                    // keeps the low 32 bits.
                    int id = (int) Long.parseLong(e.group(2).replace("0x", ""), e.group(2).startsWith("0x") ? 16 : 10);
                    classes.computeIfAbsent(type, k -> new HashMap<>()).put(e.group(1), id);
                    typeBytes.computeIfAbsent(type, k -> new HashMap<>()).merge(id >>> 16, 1, Integer::sum);
                }
            }
            files.add(classes);
        }
        Map<String, Map<String, Integer>> pinned = new HashMap<>();
        for (Map<String, Map<String, Integer>> classes : files) {
            for (Map.Entry<String, Map<String, Integer>> c : classes.entrySet()) {
                // The type's most common high half wins; entries of this class with another high
                // half are dropped.
                int typeByte = Collections.max(typeBytes.get(c.getKey()).entrySet(), Map.Entry.comparingByValue()).getKey();
                for (Map.Entry<String, Integer> e : c.getValue().entrySet())
                    if (e.getValue() >>> 16 == typeByte)
                        pinned.computeIfAbsent(c.getKey(), k -> new HashMap<>()).putIfAbsent(e.getKey(), e.getValue());
            }
        }
        return pinned;
    }

    static void aapt(String framework, String apk, String overlay) throws Exception {
        // -f overwrites the apk; --auto-add-overlay lets the overlay add names that res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "-M", MANIFEST,
                "-I", framework, "-F", apk));
        if (overlay != null) cmd.addAll(List.of("-S", overlay));
        cmd.addAll(List.of("-S", RES));
        if (Files.isDirectory(Paths.get(ASSETS))) cmd.addAll(List.of("-A", ASSETS));
        run(cmd);
    }

    static Map<String, Integer> dump(String apk) throws Exception {
        Map<String, Integer> found = new HashMap<>();
        for (String line : run(List.of("aapt", "dump", "resources", apk)).split("\n")) {
            Matcher m = DUMPED.matcher(line);
            // Keys are "type/name"; the unsigned parse accepts ids at or above 0x80000000.
            if (m.find()) found.put(m.group(2) + "/" + m.group(3), Integer.parseUnsignedInt(m.group(1).substring(2), 16));
        }
        return found;
    }

    static String run(List<String> cmd) throws Exception {
        // stderr is merged so a failure message carries the tool's errors; reading all output
        // before waitFor keeps a full pipe from stalling the child.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + " failed:\n" + out);
        return out;
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var walk = Files.walk(dir)) {
            // Reverse path order reaches children before their folders, so each folder is empty
            // when it is deleted.
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
