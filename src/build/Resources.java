/*
 * Prepares Android library resources for an older resource packager and then runs it. main walks
 * the archives in target/aar in name order. Each one is unzipped into aar-unpacked, and its
 * classes.jar and libs jars are unpacked into classes. A library that has a res folder is
 * rewritten and queued for aapt, and its manifest package is added when its R.txt is non-empty.
 * rewrite reads every XML file of a library twice: first to collect macros across all its folders,
 * then to inline them and apply the other rewrites, so a macro defined in one folder can be used
 * in any other. The aapt command is built last, once every library is prepared.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven before compiling: unpacks the AARs that Maven copied to target/aar, puts
 * their classes on the class path (target/classes), rewrites their resources into what Debian's
 * aapt 1 reads, then runs aapt for R (app and libraries) and the resources apk that Robolectric
 * loads. Arguments: the project folder and the build folder.
 */
public class Resources {

    /**
     * Captures a macro's name and its body. The body cannot hold '<', so a macro whose value
     * contains markup is not collected.
     */
    private static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    /**
     * Matches an id declared either self-closing or with an empty closing tag, e.g. <id name="x"/>
     * or <id name="x"></id>; both become <item type="id" name="x"/>.
     */
    private static final Pattern ID = Pattern.compile("<id name=\"([^\"]+)\"\\s*(/>|></id>)");
    /**
     * Matches the opening of an attr tag that reuses a framework attribute, with a format before
     * or after the name. Only that opening is replaced, so <attr format="color"
     * name="android:textColor"/> becomes <attr name="android:textColor"/>.
     */
    private static final Pattern ANDROID_ATTR = Pattern.compile("<attr (?:format=\"[^\"]*\"\\s+)?(name=\"android:[^\"]+\")(?:\\s+format=\"[^\"]*\")?");
    /**
     * A dimen whose text ends in '%', such as 50%, is matched so it can be redeclared as a
     * fraction.
     */
    private static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>");
    /**
     * DOTALL lets one match span the lines of a whole declare-styleable block, and the lazy .*?
     * stops at the first closing tag, so each block is matched on its own.
     */
    private static final Pattern STYLEABLE = Pattern.compile("<declare-styleable[^>]*>.*?</declare-styleable>", Pattern.DOTALL);
    /**
     * Only self-closing attr references are matched, together with the whitespace before them, so
     * dropping one also drops its indentation.
     */
    private static final Pattern STYLEABLE_ATTR = Pattern.compile("\\s*<attr name=\"([^\"]+)\"\\s*/>");
    /**
     * Group 1 is the API level at the end of a folder name, e.g. 31 for values-v31.
     */
    private static final Pattern QUALIFIED_API = Pattern.compile(".*-v(\\d+)$");

    /**
     * args[0] is the project folder and args[1] the build folder. The AARs must already be in
     * target/aar, and any aapt exit code other than 0 fails the step with an exception.
     */
    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path unpacked = target.resolve("aar-unpacked");
        Path gen = Files.createDirectories(target.resolve("generated-sources/r"));

        List<Path> libraries = new ArrayList<>();
        Map<Path, Long> rSizes = new HashMap<>();
        Set<String> packages = new LinkedHashSet<>();
        // Sorting by path fixes the processing order, so the package order passed to aapt does not
        // depend on how the file system lists the folder.
        try (Stream<Path> aars = Files.list(target.resolve("aar"))) {
            for (Path aar : aars.sorted().collect(Collectors.toList())) {
                Path dir = unpacked.resolve(aar.getFileName().toString().replace(".aar", ""));
                unzip(aar, dir, null);
                for (Path jar : jars(dir)) {
                    // META-INF entries are skipped so jar manifests and signatures do not land
                    // among the classes. A class present in two jars ends up as the copy from the
                    // later jar, because copies replace existing files.
                    unzip(jar, classes, "META-INF/");
                }
                Path rTxt = dir.resolve("R.txt");
                // A missing R.txt counts as size 0, so that library adds no package and sorts
                // after every library that has one.
                long rSize = Files.exists(rTxt) ? Files.size(rTxt) : 0;
                if (rSize > 0) {
                    packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
                }
                // Only libraries with resources are rewritten and handed to aapt. A code-only AAR
                // still contributes its classes.
                if (Files.isDirectory(dir.resolve("res"))) {
                    rewrite(dir.resolve("res"));
                    libraries.add(dir);
                    rSizes.put(dir, rSize);
                }
            }
        }
        // Larger libraries first, so that the ones that depend on them win the overlays.
        libraries.sort(Comparator.comparing((Path dir) -> rSizes.get(dir)).reversed());

        // -m puts R.java under package folders in gen, -F writes the resources apk, and
        // --auto-add-overlay lets an overlay add resources its base lacks. The app's own res is
        // the first -S, followed by the libraries in sorted order.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-S", project.resolve("src/main/res").toString()));
        for (Path dir : libraries) {
            command.add("-S");
            command.add(dir.resolve("res").toString());
        }
        // The packages are joined with ':' so aapt also generates an R class for each library
        // package. The set keeps first-seen order and holds each package once.
        command.add("--extra-packages");
        command.add(String.join(":", packages));
        // inheritIO sends aapt's output straight to the build log, and waitFor blocks until aapt
        // exits.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    /**
     * Returns classes.jar first, if present, then every .jar directly inside libs, in listing
     * order.
     */
    private static List<Path> jars(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        return jars;
    }

    private static void unzip(Path zip, Path into, String skipPrefix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.isDirectory() || (skipPrefix != null && entry.getName().startsWith(skipPrefix))) {
                    continue;
                }
                // An entry whose name normalizes to a path outside into, e.g. one holding ../, is
                // skipped rather than written.
                Path out = into.resolve(entry.getName()).normalize();
                if (!out.startsWith(into)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Returns the first package attribute found in the manifest text. A manifest without one stops
     * the build.
     */
    private static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) {
            throw new IllegalStateException("no package in " + manifest);
        }
        return m.group(1);
    }

    /** Rewrites one library's res folder into what aapt 1 reads. */
    private static void rewrite(Path res) throws IOException {
        List<Path> folders;
        try (Stream<Path> s = Files.list(res)) {
            folders = s.sorted().collect(Collectors.toList());
        }
        Map<String, String> macros = new HashMap<>();
        List<Path> files = new ArrayList<>();
        // Folders are visited in sorted order, so when two files define the same macro name, the
        // one read last wins.
        for (Path folder : folders) {
            Matcher api = QUALIFIED_API.matcher(folder.getFileName().toString());
            // Folders qualified for API level 30 or above are deleted with their files: values-v31
            // goes, while values-v29 is kept.
            if (api.matches() && Integer.parseInt(api.group(1)) >= 30) {
                deleteTree(folder);
                continue;
            }
            try (Stream<Path> s = Files.list(folder)) {
                for (Path file : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    files.add(file);
                    Matcher m = MACRO.matcher(Files.readString(file));
                    while (m.find()) {
                        macros.put(m.group(1), m.group(2));
                    }
                }
            }
        }
        for (Path file : files) {
            String xml = Files.readString(file);
            String before = xml;
            // Definitions are removed before inlining, so no macro element reaches aapt.
            xml = MACRO.matcher(xml).replaceAll("");
            // Inlining repeats until a pass changes nothing, so a macro whose value names another
            // macro is resolved too. With a = @macro/b and b = @string/x, a use of @macro/a can
            // take two passes to become @string/x.
            for (String previous = null; !xml.equals(previous); ) {
                previous = xml;
                for (Map.Entry<String, String> macro : macros.entrySet()) {
                    // A use is replaced only when it fills a whole attribute value (ended by a
                    // quote) or a whole element text (between > and <), so a macro whose name is a
                    // prefix of another is not replaced inside it.
                    xml = xml.replace("@macro/" + macro.getKey() + "\"", macro.getValue() + "\"")
                            .replace(">@macro/" + macro.getKey() + "<", ">" + macro.getValue() + "<");
                }
            }
            xml = ID.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
            // Every mention of android:lStar is taken out. Its attr declaration becomes a local
            // float attribute named android_lStar, style items that set it are removed with their
            // leading whitespace, and XML attributes that set it are removed.
            xml = xml.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>")
                    .replaceAll("\\s*<item name=\"android:lStar\">[^<]*</item>", "")
                    .replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            xml = ANDROID_ATTR.matcher(xml).replaceAll("<attr $1");
            xml = PERCENT_DIMEN.matcher(xml).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            // In layout files, id references become declarations, so an id used in a layout exists
            // even when no values file declares it.
            if (file.getParent().getFileName().toString().startsWith("layout")) {
                xml = xml.replace("\"@id/", "\"@+id/");
            }
            // Runs after the attr rewrite, which can turn two differently written references to
            // the same framework attribute into identical ones.
            xml = dropRepeatedAttrs(xml);
            if (!xml.equals(before)) {
                Files.write(file, xml.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Within each declare-styleable block, keeps the first self-closing reference to each attr
     * name and removes the later ones. Text outside the blocks, and attrs that carry a format or
     * child elements, are left as they are.
     */
    private static String dropRepeatedAttrs(String xml) {
        Matcher styleable = STYLEABLE.matcher(xml);
        StringBuilder out = new StringBuilder();
        while (styleable.find()) {
            Set<String> seen = new LinkedHashSet<>();
            Matcher attr = STYLEABLE_ATTR.matcher(styleable.group());
            StringBuilder block = new StringBuilder();
            while (attr.find()) {
                // quoteReplacement keeps any '$' or '\' in the kept text literal. A repeat is
                // replaced by nothing.
                attr.appendReplacement(block, seen.add(attr.group(1)) ? Matcher.quoteReplacement(attr.group()) : "");
            }
            attr.appendTail(block);
            // The rebuilt block is quoted again, since its text goes through appendReplacement a
            // second time for the outer matcher.
            styleable.appendReplacement(out, Matcher.quoteReplacement(block.toString()));
        }
        styleable.appendTail(out);
        return out.toString();
    }

    /**
     * Reverse path order lists each file before its parent folder, so every folder is already
     * empty when it is deleted.
     */
    private static void deleteTree(Path folder) throws IOException {
        try (Stream<Path> s = Files.walk(folder)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
    }
}
