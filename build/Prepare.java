/*
 * Runs as one main whose steps must keep their order: unpack class jars, copy the in-build
 * sources, stage library resources and collect ids, run aapt, write the library R classes from the
 * R.txt aapt leaves in the build dir, compile them, then write the Robolectric properties. The
 * static base and target are set first from the arguments, and every step resolves its paths
 * against them. Unpacking and R compilation are skipped when a marker under target/aars matches
 * the current inputs, and copySources rewrites only changed files and deletes stale ones.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources (JDK only, started as a source file).
 * Maven puts no AAR on a class path and there is no Android Gradle plugin here, so this:
 * 1. unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes);
 * 2. copies each AAR's res/ so that Debian's aapt v1 can read it, runs aapt to make the app's R classes, writes each
 *    library's R from its R.txt with the app's ids, and compiles them all into target/classes;
 * 3. copies the sources of src/main/java that are in the build (all but those listed in out-of-build.txt);
 * 4. writes the settings Robolectric reads (test_config.properties).
 * Arguments: project dir, build dir, framework-res.apk, and optionally the folders to build even where
 * out-of-build.txt names them (comma-separated, for trying a part before it comes off the list).
 */
public class Prepare {
    /**
     * Both are absolute and static because every step resolves against them; main must set them
     * before calling anything else.
     */
    static Path base, target;
    /**
     * Each entry is a path prefix relative to the project dir, such as src/main/java/x/; empty
     * unless a fourth argument is given.
     */
    static List<String> forcedIn = List.of();
    static final String APP_PACKAGE = "core2.maz.com.core2";
    /** R packages that the project's own code reads. */
    static final List<String> OWN_R_PACKAGES = List.of("com.valsafen.android.dist", "com.velsarix.android", "com.torritra.combo88");

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        String frameworkRes = args[2];
        // The split does not trim, so a space after a comma stays in the prefix; blank entries are
        // ignored later in copySources.
        if (args.length > 3) forcedIn = List.of(args[3].split(","));
        List<Path> mainAars = readList(target.resolve("aar-main.txt"));
        List<Path> testAars = readList(target.resolve("aar-test.txt"));
        // An AAR named on both lists is unpacked only into classes, so test-classes receives just
        // the test-only ones.
        testAars.removeAll(mainAars);
        unpackClasses(mainAars, target.resolve("classes"), "main");
        unpackClasses(testAars, target.resolve("test-classes"), "test");
        copySources();
        List<String> libRes = new ArrayList<>();
        Map<String, Set<String>> librarySymbols = new TreeMap<>();
        // Fills libRes and librarySymbols, which runAapt and writeLibraryR read next.
        copyLibraryResources(mainAars, libRes, librarySymbols);
        // Must run before writeLibraryR, which reads the R.txt that aapt writes into target
        // through --output-text-symbols.
        runAapt(frameworkRes, libRes);
        writeLibraryR(librarySymbols);
        compileR();
        writeRobolectricConfig();
    }

    /**
     * A missing file gives an empty list; entries are split on the platform path separator (':' on
     * Unix, ';' on Windows) and blanks are dropped.
     */
    static List<Path> readList(Path file) throws IOException {
        List<Path> result = new ArrayList<>();
        if (!Files.exists(file)) return result;
        for (String s : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
            if (!s.isBlank()) result.add(Paths.get(s.trim()));
        }
        return result;
    }

    static String name(Path aar) {
        // Strips only a trailing .aar, so lib.aar becomes lib and the staged resource folder is
        // named after it.
        return aar.getFileName().toString().replaceAll("\\.aar$", "");
    }

    static void unpackClasses(List<Path> aars, Path out, String kind) throws IOException {
        // One marker per kind; the key holds the list's string form, so any change to the AARs or
        // their order forces a full unpack.
        Path marker = target.resolve("aars/unpacked-" + kind + ".txt");
        String key = "2" + aars;
        // Skipping needs both a matching marker and an existing output folder, so deleting classes
        // forces the unpack to run again.
        if (Files.exists(marker) && Files.readString(marker).equals(key) && Files.isDirectory(out)) return;
        Files.createDirectories(out);
        for (Path aar : aars) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    // Takes the top-level classes.jar and every jar anywhere under libs/, nested
                    // folders included.
                    if (e.getName().equals("classes.jar") || (e.getName().startsWith("libs/") && e.getName().endsWith(".jar"))) {
                        try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                            extractJar(jar, out);
                        }
                    }
                }
            }
        }
        // The marker is written only after every AAR was unpacked, so an exception midway makes
        // the next run unpack everything again.
        Files.createDirectories(marker.getParent());
        Files.writeString(marker, key);
    }

    static void extractJar(ZipInputStream jar, Path out) throws IOException {
        // Reads the inner jar straight from the outer entry's stream, with no temporary file.
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // Kotlin needs each library's META-INF/*.kotlin_module to find its top-level functions.
            if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/") && !n.endsWith(".kotlin_module")) continue;
            Path dest = out.resolve(e.getName()).normalize();
            // After normalize, an entry such as ../x would resolve outside out and is dropped.
            if (!dest.startsWith(out)) continue;
            Files.createDirectories(dest.getParent());
            // Later AARs overwrite same-named files from earlier ones, so the list order decides
            // which copy wins.
            Files.copy(jar, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---- sources in the build ----

    /**
     * out-of-build.txt: one path a line (a folder ends with /), relative to the project; # starts a comment;
     * a line !path keeps that file in the build inside an excluded folder.
     */
    static List<String> outOfBuild() throws IOException {
        // With no list file nothing is excluded.
        List<String> out = new ArrayList<>();
        Path list = base.resolve("out-of-build.txt");
        if (!Files.exists(list)) return out;
        for (String line : Files.readAllLines(list)) {
            int hash = line.indexOf('#');
            // Text from # on is dropped before trimming, so "src/a/ # note" becomes "src/a/" and a
            // comment-only line is skipped.
            String s = (hash >= 0 ? line.substring(0, hash) : line).trim();
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    static void copySources() throws IOException {
        Path src = base.resolve("src/main/java");
        Path dest = target.resolve("generated-sources/main");
        List<String> excluded = outOfBuild();
        Set<Path> wanted = new HashSet<>();
        try (Stream<Path> files = Files.walk(src)) {
            // The cast turns the stream into an Iterable so the loop body can throw IOException.
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Relative to the project dir, with forward slashes, so it has the same form as
                // out-of-build.txt lines, such as src/main/java/a/B.java.
                String rel = base.relativize(f).toString().replace('\\', '/');
                // Excluded when some entry matches (a prefix for folders, exact otherwise), no
                // !rel line exists, and no forced prefix covers it; with src/main/java/a/ and
                // !src/main/java/a/B.java listed, only B.java of that folder is copied.
                boolean out = excluded.stream().anyMatch(x -> x.endsWith("/") ? rel.startsWith(x) : rel.equals(x))
                        && !excluded.contains("!" + rel) && forcedIn.stream().noneMatch(x -> !x.isBlank() && rel.startsWith(x));
                if (out) continue;
                Path d = dest.resolve(src.relativize(f));
                wanted.add(d);
                // Identical bytes (mismatch -1) leave the copy untouched, so its modification time
                // does not change.
                if (Files.exists(d) && Files.mismatch(f, d) == -1) continue;
                Files.createDirectories(d.getParent());
                Files.copy(f, d, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        if (Files.exists(dest)) {
            try (Stream<Path> files = Files.walk(dest)) {
                for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    // Any file not produced this run is deleted, so a file newly added to
                    // out-of-build.txt disappears from the generated sources; empty folders stay.
                    if (!wanted.contains(f)) Files.delete(f);
                }
            }
        }
    }

    // ---- resources ----

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable\\b.*?</declare-styleable>");
    /**
     * Matches an android: attr with its format before or after the name, so the replacement can
     * keep only the name.
     */
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr\\s+(?:format=\"[^\"]*\"\\s+)?(name=\"android:[^\"]+\")(?:\\s+format=\"[^\"]*\")?");
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    /**
     * Needs a dash or the folder's end after the digits, so values-v31 and drawable-v24-night
     * match.
     */
    static final Pattern QUALIFIER_V = Pattern.compile("-v(\\d+)(?:-|$)");

    static void copyLibraryResources(List<Path> aars, List<String> resDirs, Map<String, Set<String>> symbols) throws IOException {
        Path root = target.resolve("aar-res");
        // Rebuilt from scratch every run, so a library that was removed leaves no resources
        // behind.
        deleteTree(root);
        Set<String> ids = new TreeSet<>();
        // Shared by all AARs: a macro defined in a later AAR replaces an earlier one of the same
        // name.
        Map<String, String> macros = new HashMap<>();
        // XML is held back until every AAR is read, because a file may use a macro defined in
        // another AAR; insertion order is kept.
        Map<Path, String> values = new LinkedHashMap<>();
        for (Path aar : aars) {
            Path dir = root.resolve(name(aar)).resolve("res");
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry manifestEntry = zip.getEntry("AndroidManifest.xml"), rTxt = zip.getEntry("R.txt");
                // Symbols are recorded only when both files exist, under the first package
                // attribute in the manifest.
                if (manifestEntry != null && rTxt != null) {
                    String manifest = new String(zip.getInputStream(manifestEntry).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                    if (m.find()) {
                        Set<String> names = symbols.computeIfAbsent(m.group(1), k -> new TreeSet<>());
                        for (String line : new String(zip.getInputStream(rTxt).readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                            String[] parts = line.trim().split(" ");
                            // Keeps kind and name, so "int id title V" adds "id title" and "int[]
                            // styleable Foo { ... }" adds "styleable Foo".
                            if (parts.length >= 3) names.add(parts[1] + " " + parts[2]);
                        }
                    }
                }
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (!n.startsWith("res/") || e.isDirectory()) continue;
                    // The second path part, so res/values-v31/values.xml gives values-v31.
                    String folder = n.split("/")[1];
                    Matcher v = QUALIFIER_V.matcher(folder);
                    // Folders with a -v qualifier of 30 or more are left out: values-v31 is
                    // skipped, values-v21 is kept.
                    if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                    // Drops the leading res/ so the tree under dir mirrors the AAR's res folder.
                    Path dest = dir.resolve(n.substring(4));
                    Files.createDirectories(dest.getParent());
                    byte[] bytes = zip.getInputStream(e).readAllBytes();
                    if (n.endsWith(".xml")) {
                        String text = new String(bytes, StandardCharsets.UTF_8);
                        collectIds(text, ids);
                        Matcher mm = MACRO.matcher(text);
                        while (mm.find()) macros.put(mm.group(1), mm.group(2).trim());
                        values.put(dest, text);
                    } else {
                        Files.write(dest, bytes);
                    }
                    // Set only once a file is staged, so an AAR with no kept resources is not
                    // passed to aapt.
                    hasRes = true;
                }
            }
            if (hasRes) resDirs.add(dir.toString());
        }
        for (Map.Entry<Path, String> e : values.entrySet()) {
            // Rewrites each staged XML now that every macro is known.
            Files.writeString(e.getKey(), rewrite(e.getValue(), macros));
        }
        // The app's own @+id names join the libraries', so each id is declared once in the
        // generated ids.xml.
        collectAppIds(base.resolve("src/main/res"), ids);
        Path idsFile = root.resolve("ids/res/values/ids.xml");
        Files.createDirectories(idsFile.getParent());
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsFile, sb.append("</resources>\n").toString());
        // Added after all library folders, so aapt sees it last among them.
        resDirs.add(root.resolve("ids/res").toString());
    }

    static String rewrite(String text, Map<String, String> macros) {
        // Turns <id name="x"/> into <item type="id" name="x"/>.
        text = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
        // Definitions are removed, then each use is replaced in two forms: element text ending at
        // < and a fully quoted attribute value.
        text = MACRO.matcher(text).replaceAll("");
        for (Map.Entry<String, String> m : macros.entrySet()) {
            text = text.replace("@macro/" + m.getKey() + "<", m.getValue() + "<")
                    .replace("\"@macro/" + m.getKey() + "\"", "\"" + m.getValue() + "\"");
        }
        // A dimen whose text ends in % becomes a fraction item, so <dimen name="w">50%</dimen>
        // keeps its value 50%.
        text = FRACTION_DIMEN.matcher(text).replaceAll("<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        Matcher s = STYLEABLE.matcher(text);
        StringBuilder out = new StringBuilder();
        while (s.find()) {
            // Only inside declare-styleable blocks: formats are stripped from android: attrs, and
            // lStar becomes a local float attr named android_lStar.
            String block = ANDROID_ATTR_FORMAT.matcher(s.group()).replaceAll("<attr $1");
            block = block.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
            // quoteReplacement keeps any $ or \ in the block literal.
            s.appendReplacement(out, Matcher.quoteReplacement(block));
        }
        s.appendTail(out);
        return out.toString();
    }

    static void collectIds(String text, Set<String> ids) {
        Matcher m = PLUS_ID.matcher(text);
        while (m.find()) ids.add(m.group(1));
    }

    static void collectAppIds(Path res, Set<String> ids) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> files = Files.walk(res)) {
            // Every .xml under res is scanned, layouts and values alike.
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                collectIds(Files.readString(f), ids);
            }
        }
    }

    static void runAapt(String frameworkRes, List<String> libRes) throws Exception {
        Path rDir = target.resolve("generated-sources/r");
        // Cleared so R files of packages that are no longer built vanish.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // -m puts each R.java under its package folders in -J; the ap_ file is what
        // writeRobolectricConfig points Robolectric to.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.toString()));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        // The app's res comes first, then each library folder in AAR order, then the ids folder.
        for (String r : libRes) cmd.addAll(List.of("-S", r));
        // aapt also writes R for each OWN_R_PACKAGES package, with the app's ids.
        cmd.addAll(List.of("--extra-packages", String.join(":", OWN_R_PACKAGES)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before any R is written or compiled.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /** Each library's R holds the symbols of its R.txt, with the values that aapt gave the app. */
    static void writeLibraryR(Map<String, Set<String>> librarySymbols) throws IOException {
        Map<String, String> values = new HashMap<>();
        Map<String, String> kinds = new HashMap<>();
        // Lines are "kind type name value"; the limit of 4 keeps array values with spaces whole,
        // so "int id title V" maps "id title" to V with kind int.
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            values.put(parts[1] + " " + parts[2], parts[3]);
            kinds.put(parts[1] + " " + parts[2], parts[0]);
        }
        for (Map.Entry<String, Set<String>> lib : librarySymbols.entrySet()) {
            String pkg = lib.getKey();
            // These R classes already come from aapt, so writing them here would overwrite its
            // files.
            if (pkg.equals(APP_PACKAGE) || OWN_R_PACKAGES.contains(pkg)) continue;
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (String symbol : lib.getValue()) {
                String value = values.get(symbol);
                // Symbols that aapt gave no value are left out of the library's R.
                if (value == null) continue;
                String[] typeName = symbol.split(" ");
                // Styleable arrays keep their kind, and their "{ ... }" value is pasted as an
                // array initializer.
                boolean array = kinds.get(symbol).equals("int[]");
                classes.computeIfAbsent(typeName[0], k -> new StringBuilder())
                        .append("    public static final ").append(array ? "int[] " : "int ").append(typeName[1])
                        .append(" = ").append(value).append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> c : classes.entrySet()) {
                java.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
            }
            Path file = target.resolve("generated-sources/r/" + pkg.replace('.', '/') + "/R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.append("}\n").toString());
        }
    }

    /** Compiles the R classes into target/classes once for each set of resources. */
    static void compileR() throws Exception {
        Path rDir = target.resolve("generated-sources/r");
        List<Path> sources;
        try (Stream<Path> walk = Files.walk(rDir)) {
            // Sorted so the hash does not depend on walk order.
            sources = walk.filter(p -> p.toString().endsWith(".java")).sorted().toList();
        }
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
        for (Path f : sources) digest.update(Files.readAllBytes(f));
        String hash = HexFormat.of().formatHex(digest.digest());
        Path marker = target.resolve("aars/r-classes.txt");
        // Unchanged R sources with a matching marker skip the compile.
        if (Files.exists(marker) && Files.readString(marker).equals(hash)) return;
        javax.tools.JavaCompiler javac = javax.tools.ToolProvider.getSystemJavaCompiler();
        List<String> args = new ArrayList<>(List.of("-nowarn", "-d", target.resolve("classes").toString(), "--release", "17"));
        for (Path f : sources) args.add(f.toString());
        // Null streams make javac use the standard input, output and error streams.
        if (javac.run(null, null, null, args.toArray(new String[0])) != 0) throw new IllegalStateException("javac of R failed");
        // Written only after a successful compile, so a failed run compiles again next time.
        Files.writeString(marker, hash);
    }

    static void writeRobolectricConfig() throws IOException {
        // Under test-classes so it is on the test class path.
        Path props = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        Files.writeString(props, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> walk = Files.walk(root)) {
            // Reverse order deletes children before their parent folders.
            for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
