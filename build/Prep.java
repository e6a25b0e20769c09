// Build step run by Maven (exec plugin, phase initialize): puts the AndroidX AARs on the classpath,
// stages the sources for kapt, and packages the resources with Debian's aapt for Robolectric.
// Usage: java build/Prep.java <project dir>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Prep {
    static Path base, target;

    /**
     * Runs the three steps in order, and the order matters. The AAR loop fills aarRes and
     * packages, and packageResources needs both of them. Only the AAR loop adds classes to
     * target/classes from library jars. Every later step reads the static base and target that are
     * set here.
     */
    public static void main(String[] args) throws Exception {
        // The project directory is the only argument. If the argument is missing, args[0] throws
        // before any work starts.
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Path classes = Files.createDirectories(target.resolve("classes"));
        List<Path> aarRes = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // The file is one line of entries joined by the platform path separator. trim drops the
        // trailing newline so the last entry still ends in .aar. Plain jar entries are skipped by
        // the check below.
        for (String entry : Files.readString(target.resolve("classpath.txt")).trim().split(File.pathSeparator)) {
            if (!entry.endsWith(".aar")) continue;
            // The file name without its extension names the unpack directory, so each AAR gets its
            // own folder under target/aars.
            String name = Paths.get(entry).getFileName().toString().replace(".aar", "");
            Path dir = target.resolve("aars").resolve(name);
            // The .done marker is written only after a complete unpack. A run that stopped half
            // way therefore unpacks that AAR again, and a finished AAR is not touched on later
            // runs.
            if (!Files.exists(dir.resolve(".done"))) unpackAar(Paths.get(entry), dir, classes);
            if (Files.isDirectory(dir.resolve("res"))) aarRes.add(dir.resolve("res"));
            Path rTxt = dir.resolve("R.txt");
            // Only AARs with a non-empty R.txt give a package to --extra-packages, so aapt writes
            // R classes only for libraries that declare resources. In that case the AAR's manifest
            // is read as well, and a missing manifest makes readString throw.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                // The package attribute of the manifest is added once, even if several AARs share
                // it, and first-seen order is kept.
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        stageSources();
        packageResources(aarRes, packages, classes);
    }

    // classes.jar and libs/*.jar go into target/classes; res/, the manifest and R.txt into target/aars/NAME.
    static void unpackAar(Path aar, Path dir, Path classes) throws IOException {
        // Clears any half-written earlier unpack. Files.copy below has no replace option and would
        // fail on a file left behind.
        deleteTree(dir);
        Files.createDirectories(dir);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Every class jar is expanded into the one shared target/classes directory. An
                // entry with the same path in a later jar overwrites the earlier one.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) { unzipClasses(in, classes); }
                } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                    // For example, res/values-v31/values.xml and res/drawable-night-v34/a.xml are
                    // skipped, while res/values-v21/values.xml is kept.
                    if (n.matches("res/[^/]*-v[34]\\d(-[^/]*)?/.*")) continue; // aapt1 lacks API 30+ resources
                    Path out = dir.resolve(n);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out); }
                }
            }
        }
        // Runs before the marker is written, so a directory marked done always holds the rewritten
        // files and is never rewritten twice.
        if (Files.isDirectory(dir.resolve("res"))) fixLibraryRes(dir.resolve("res"));
        Files.createFile(dir.resolve(".done"));
    }

    /**
     * Reads the nested jar as a stream with no temporary file. Directories and META-INF entries
     * are dropped, except .kotlin_module files, which Kotlin uses to find a library's top-level
     * functions.
     */
    static void unzipClasses(InputStream jar, Path classes) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || (e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module"))) continue;
            Path out = classes.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // Copying from a ZipInputStream stops at the end of the current entry, so each file
            // gets only its own bytes.
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // aapt1 reads none of the aapt2-era forms below: rewrite them in the unpacked copy.
    static void fixLibraryRes(Path res) throws IOException {
        // Makes two passes over all XML files under res. The first collects every macro, so a
        // reference in one file resolves a macro defined in another. The second rewrites each
        // file.
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();
        // The trailing \s* also swallows the whitespace after a macro, so removing it leaves no
        // blank line.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (Path f : files) {
            // A macro name defined twice keeps the value found last.
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String s = Files.readString(f), o = s;
            s = macro.matcher(s).replaceAll("");
            // Only references ending at a quote or '<' are replaced, which means attribute values
            // and element text. With m1 defined as @string/x, android:text="@macro/m1" becomes
            // android:text="@string/x", while @macro/m10 is left for its own macro.
            for (Map.Entry<String, String> e : macros.entrySet()) s = s.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"").replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
            // For example, <id name="a"/> becomes <item type="id" name="a"/>.
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Drops the format of a redeclared android: attribute, whichever attribute comes
            // first. For example, <attr name="android:alpha" format="float"/> becomes <attr
            // name="android:alpha"/>.
            s = s.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"").replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
            // For example, <dimen name="w">50%</dimen> becomes <item type="dimen"
            // format="fraction" name="w">50%</item>.
            s = s.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            // This matches only because the line above has already removed any format on
            // android:lStar. The attribute is turned into a local float attribute.
            s = s.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
            // Removes every use of android:lStar as an attribute. The name="android:lStar" form is
            // not matched because it is not followed by =".
            s = s.replaceAll("\\s*android:lStar=\"[^\"]*\"", "");
            // Only in layout folders, an "@id/x" reference becomes "@+id/x", which creates the id
            // when nothing else defines it.
            if (f.getParent().getFileName().toString().startsWith("layout")) s = s.replace("\"@id/", "\"@+id/");
            // Files that came out unchanged are not written again.
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }

    // kapt reads a copy of the sources without the committed Room *_Impl.java (it writes its own).
    static void stageSources() throws IOException {
        // Mirrors src/main/java into target/staged-src with the same relative paths. Wiping it
        // first stops deleted sources from staying in the copy. If src/main/java is missing,
        // Files.walk throws.
        Path src = base.resolve("src/main/java"), staged = target.resolve("staged-src");
        deleteTree(staged);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Every file whose name ends in _Impl.java is skipped, wherever it lies in the
                // tree.
                if (p.getFileName().toString().endsWith("_Impl.java")) continue;
                Path out = staged.resolve(src.relativize(p));
                Files.createDirectories(out.getParent());
                Files.copy(p, out);
            }
        }
    }

    /**
     * Runs in a fixed order. It copies the app's res, records what it defines, and pins the
     * committed ids in public.xml. Then it cleans the manifest, runs aapt, checks aapt's ids
     * against the committed R.java, and compiles the library R classes. Finally it writes the test
     * config that points at the outputs.
     */
    static void packageResources(List<Path> aarRes, List<String> packages, Path classes) throws Exception {
        Path res = target.resolve("res-app"), gen = target.resolve("r-gen");
        // Both outputs are rebuilt from nothing, so resources and R files from an earlier run are
        // never packaged or compiled again.
        deleteTree(res);
        deleteTree(gen);
        Files.createDirectories(gen);
        Path srcRes = base.resolve("src/main/res");
        // values is created even without src/main/res, because public.xml is always written there.
        Files.createDirectories(res.resolve("values"));
        // Holds keys in R.java's "type/name" form, such as "layout/fragment_first", and is sorted
        // by the TreeSet.
        Set<String> defined = new TreeSet<>();
        StringBuilder nav = new StringBuilder();
        if (Files.isDirectory(srcRes)) {
            try (Stream<Path> s = Files.walk(srcRes)) {
                for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    // The type is the folder name before the first dash, so values-fr gives values
                    // and drawable-hdpi gives drawable. The name is the file name up to its first
                    // dot, so bg.9.png gives bg.
                    String folder = p.getParent().getFileName().toString(), type = folder.split("-")[0];
                    String file = p.getFileName().toString(), name = file.substring(0, file.indexOf('.'));
                    Path out = res.resolve(srcRes.relativize(p));
                    if (type.equals("navigation")) { // aapt1 has no navigation type: an xml resource and an alias
                        out = res.resolve("xml").resolve(file);
                        nav.append("    <item type=\"navigation\" name=\"").append(name).append("\">@xml/").append(name).append("</item>\n");
                        // A nav_graph.xml file gives the key navigation/nav_graph, and its alias
                        // line points at @xml/nav_graph.
                        defined.add("navigation/" + name);
                    } else if (type.equals("values")) {
                        // type= is seen only when it comes before name=. <item type="id" name="a">
                        // gives id/a, while <item name="a" type="id"> gives item and is skipped. A
                        // tag ending in "array" maps to array. Dots become underscores, as in
                        // R.java, so style Theme.App gives style/Theme_App.
                        Matcher m = Pattern.compile("<(string|color|dimen|style|bool|integer|array|string-array|integer-array|plurals|item)\\s+(?:type=\"([a-z]+)\"\\s+)?name=\"([^\"]+)\"").matcher(Files.readString(p));
                        while (m.find()) {
                            String t = m.group(2) != null ? m.group(2) : m.group(1).endsWith("array") ? "array" : m.group(1);
                            if (!t.equals("item")) defined.add(t + "/" + m.group(3).replace('.', '_'));
                        }
                    } else defined.add(type + "/" + name);
                    Files.createDirectories(out.getParent());
                    Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // public.xml keeps the committed R.java's ids for what res/ defines; every R.id is declared.
        Map<String, String> committed = readR(base.resolve("src/main/java/com/example/appsalon/R.java"));
        // The navigation aliases open the resources element, ahead of the public declarations.
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n").append(nav);
        for (Map.Entry<String, String> e : committed.entrySet()) {
            String type = e.getKey().split("/")[0], name = e.getKey().split("/")[1];
            // Each committed id is declared, even one that res/ never creates, and then falls
            // through to receive its <public> line. Any other type is pinned only when res/
            // defines it.
            if (type.equals("id")) pub.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
            else if (!defined.contains(e.getKey())) continue;
            // R.java names use underscores, but public.xml needs the resource name, so
            // style/Theme_App is written as Theme.App.
            if (type.equals("style")) name = name.replace('_', '.');
            // For example, <public type="layout" name="fragment_first" id="0x7f0b0001"/>.
            pub.append("    <public type=\"").append(type).append("\" name=\"").append(name).append("\" id=\"").append(e.getValue()).append("\"/>\n");
        }
        Files.writeString(res.resolve("values/public.xml"), pub.append("</resources>\n"));
        Path manifest = target.resolve("AndroidManifest.xml");
        // Writes a copy with the tools namespace, every tools: attribute and dataExtractionRules
        // removed. aapt and the test config both use this copy, not the source manifest.
        Files.writeString(manifest, Files.readString(base.resolve("src/main/AndroidManifest.xml"))
                .replaceAll("\\s+xmlns:tools=\"[^\"]*\"", "").replaceAll("\\s+tools:[A-Za-z]+=\"[^\"]*\"", "")
                .replaceAll("\\s+android:dataExtractionRules=\"[^\"]*\"", ""));
        // -m puts R.java under package folders in -J. With several -S folders, the earliest match
        // wins, so the app's res-app takes priority over the AAR folders that follow.
        // --auto-add-overlay lets those later folders add new resources as well.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "--no-version-vectors", "-M", manifest.toString(), "-S", res.toString()));
        for (Path r : aarRes) { cmd.add("-S"); cmd.add(r.toString()); }
        // Links against the framework package at a fixed path for android: resources. It writes
        // the resource package to resources.ap_ and one R.java per extra package.
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk", "-F",
                target.resolve("resources.ap_").toString(), "-J", gen.toString(), "--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's messages to the build output. Any non-zero exit stops the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path appR = gen.resolve("com/example/appsalon/R.java");
        Map<String, String> made = readR(appR);
        // Every committed id that aapt also produced must match it, ignoring case, so 0x7F0B0001
        // equals 0x7f0b0001. Ids aapt did not produce are not checked.
        for (Map.Entry<String, String> e : committed.entrySet()) {
            String got = made.get(e.getKey());
            if (got != null && !got.equalsIgnoreCase(e.getValue()))
                throw new IllegalStateException("aapt gave " + e.getKey() + " = " + got + ", R.java says " + e.getValue());
        }
        // Removed before the walk below, so javac compiles only the library R classes.
        Files.delete(appR); // the committed R.java is the app's R
        List<String> rFiles;
        try (Stream<Path> s = Files.walk(gen)) { rFiles = s.filter(f -> f.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList()); }
        // The library R classes are compiled straight into target/classes, next to the unpacked
        // library classes.
        List<String> javac = new ArrayList<>(List.of("-d", classes.toString(), "-nowarn", "--release", "17"));
        javac.addAll(rFiles);
        if (javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0)
            throw new IllegalStateException("javac of the library R classes failed");
        // Writes com/android/tools/test_config.properties into test-classes, pointing Robolectric
        // at the cleaned manifest, resources.ap_ and the app package.
        Path config = Files.createDirectories(target.resolve("test-classes/com/android/tools")).resolve("test_config.properties");
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=com.example.appsalon\n");
    }

    /**
     * Parses R.java line by line. A "class X {" line sets the current type, and each "int name =
     * 0x...;" below it is stored as "X/name". Fields seen before any class line are ignored, and
     * so is the styleable class. The LinkedHashMap keeps file order.
     */
    static Map<String, String> readR(Path r) throws IOException {
        Map<String, String> ids = new LinkedHashMap<>();
        String type = null;
        for (String line : Files.readAllLines(r)) {
            Matcher c = Pattern.compile("class (\\w+) \\{").matcher(line), f = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);").matcher(line);
            if (c.find()) type = c.group(1);
            else if (f.find() && type != null && !type.equals("styleable")) ids.put(type + "/" + f.group(1), f.group(2));
        }
        return ids;
    }

    /**
     * A missing directory is left alone. Otherwise every path is deleted.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts a/b/c before a/b and a/b before a, so each directory is already
            // empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
