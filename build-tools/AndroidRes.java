import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Links the app's resources with its AARs' into a resources apk (for Robolectric) and writes R.java
 * for the app and for each AAR package. Run by exec-maven-plugin as a single-file program:
 *   java AndroidRes.java tool=aapt2|aapt aars=DIR res=DIR manifest=FILE framework=FILE gen=DIR out=FILE work=DIR [extra=PKG:PKG] [assets=DIR]
 * extra: packages that get their own copy of the app's R (the SDKs in this tree read R from their own package).
 * assets: the app's assets folder, packed into the resources apk (Robolectric reads assets from it).
 * aars: one folder per AAR holding its res/, AndroidManifest.xml and R.txt.
 * framework: a zip with the platform's resources.arsc (android-all 14's jar; aapt cannot read 15's).
 * First it rewrites, in a copy, what Android 10's aapt/aapt2 cannot read: <macro> (material 1.9+) is
 * inlined; for aapt v1 also <id name=..>, a format on an android: attr reference, "@id/" in layouts
 * and <dimen>30%</dimen>.
 */
public class AndroidRes {
  static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
  static final Pattern MACRO_REF = Pattern.compile("@macro/([\\w.]+)");
  static final Pattern ID_TAG = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
  static final Pattern ATTR_FORMAT = Pattern.compile("<attr\\b[^>]*\\bname=\"android:[^\"]+\"[^>]*/>");
  static final Pattern DIMEN_FRACTION = Pattern.compile("<dimen name=\"([^\"]+)\">([\\d.]+%p?)</dimen>");
  static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*\\bpackage=\"([^\"]+)\"");

  public static void main(String[] args) throws Exception {
    Map<String, String> a = new HashMap<>();
    for (String s : args) a.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
    Path work = Paths.get(a.get("work")), gen = Paths.get(a.get("gen"));
    boolean v1 = a.get("tool").equals("aapt");
    delete(work);
    delete(gen);
    Files.createDirectories(gen);
    List<Path> aars, res = new ArrayList<>();
    try (Stream<Path> s = Files.list(Paths.get(a.get("aars")))) {
      aars = s.filter(Files::isDirectory).sorted().collect(Collectors.toList());
    }
    for (Path aar : aars) {
      Path copy = work.resolve("res").resolve(aar.getFileName());
      if (Files.isDirectory(aar.resolve("res")) && copyRewritten(aar.resolve("res"), copy, v1)) res.add(copy);
    }
    List<String> cmd = new ArrayList<>();
    if (v1) {  // one call; the first -S wins
      cmd.addAll(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", a.get("manifest"),
          "-I", a.get("framework"), "-J", gen.toString(), "--output-text-symbols", work.toString(),
          "-F", a.get("out"), "-S", a.get("res")));
      for (Path r : res) cmd.addAll(List.of("-S", r.toString()));
    } else {  // compile each folder, then link; with -R the last one wins, so the app's own goes last
      cmd.addAll(List.of("aapt2", "link", "-o", a.get("out"), "-I", a.get("framework"), "--manifest",
          a.get("manifest"), "--java", gen.toString(), "--output-text-symbols", work.resolve("R.txt").toString(),
          "--auto-add-overlay"));
      if (!a.getOrDefault("extra", "").isEmpty()) cmd.addAll(List.of("--extra-packages", a.get("extra")));
      res.add(Paths.get(a.get("res")));
      for (Path r : res) {
        Path flat = work.resolve("flat-" + r.getFileName() + ".zip");
        run(List.of("aapt2", "compile", "--dir", r.toString(), "-o", flat.toString()));
        cmd.addAll(List.of("-R", flat.toString()));
      }
    }
    if (Files.isDirectory(Paths.get(a.getOrDefault("assets", "")))) cmd.addAll(List.of("-A", a.get("assets")));
    run(cmd);

    // Each AAR's R class as the Android Gradle plugin makes it: the names in the AAR's R.txt, with the
    // ids the app got. (aapt's --extra-packages would copy every name into every package: 80 MB.)
    Map<String, String> ids = new HashMap<>();  // "attr alpha" -> "int 0x7f030032"
    for (String l : Files.readAllLines(work.resolve("R.txt"))) {
      String[] p = l.split(" ", 4);
      if (p.length == 4) ids.put(p[1] + " " + p[2], p[0] + " " + p[3]);
    }
    String app = find(PACKAGE, read(Paths.get(a.get("manifest"))));
    Map<String, TreeMap<String, TreeSet<String>>> names = new TreeMap<>();  // package -> type -> names
    for (Path aar : aars) {
      Path rtxt = aar.resolve("R.txt"), mf = aar.resolve("AndroidManifest.xml");
      String pkg = Files.exists(mf) ? find(PACKAGE, read(mf)) : null;
      if (pkg == null || pkg.equals(app) || !Files.exists(rtxt)) continue;
      for (String l : Files.readAllLines(rtxt)) {
        String[] p = l.split(" ", 4);
        if (p.length == 4)
          names.computeIfAbsent(pkg, k -> new TreeMap<>()).computeIfAbsent(p[1], k -> new TreeSet<>()).add(p[2]);
      }
    }
    for (var pkg : names.entrySet()) {
      StringBuilder j = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
      for (var type : pkg.getValue().entrySet()) {
        j.append("  public static final class ").append(type.getKey()).append(" {\n");
        for (String name : type.getValue()) {
          String v = ids.get(type.getKey() + " " + name);
          if (v == null) continue;
          boolean array = v.startsWith("int[]");
          j.append("    public static final ").append(array ? "int[] " : "int ").append(name).append(" = ")
              .append(v.substring(array ? 6 : 4)).append(";\n");
        }
        j.append("  }\n");
      }
      Path out = gen.resolve(pkg.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      Files.writeString(out, j.append("}\n"), StandardCharsets.UTF_8);
    }
    System.out.printf("[AndroidRes] %s linked the res of %d AARs: R for %s and %d AAR packages%n",
        a.get("tool"), aars.size(), app, names.size());
  }

  /** Copies one AAR's res/ to {@code to}, rewritten; false if it holds no file. */
  static boolean copyRewritten(Path from, Path to, boolean v1) throws Exception {
    List<Path> files;
    try (Stream<Path> s = Files.walk(from)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
    Map<String, String> macros = new HashMap<>();
    for (Path f : files)
      if (f.getParent().getFileName().toString().startsWith("values")) {
        Matcher m = MACRO.matcher(read(f));
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    for (Path f : files) {
      Path d = to.resolve(from.relativize(f).toString());
      Files.createDirectories(d.getParent());
      if (!f.toString().endsWith(".xml")) { Files.copy(f, d); continue; }
      String t = read(f);
      if (!macros.isEmpty()) {
        t = MACRO.matcher(t).replaceAll("");
        for (int i = 0; i < 5 && t.contains("@macro/"); i++)
          t = MACRO_REF.matcher(t).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
      }
      if (v1) {
        t = ID_TAG.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
        t = ATTR_FORMAT.matcher(t).replaceAll(m -> Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
        t = DIMEN_FRACTION.matcher(t).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        if (d.getParent().getFileName().toString().startsWith("layout")) t = t.replace("\"@id/", "\"@+id/");
      }
      Files.writeString(d, t, StandardCharsets.UTF_8);
    }
    return !files.isEmpty();
  }

  static String find(Pattern p, String s) { Matcher m = p.matcher(s); return m.find() ? m.group(1) : null; }

  static String read(Path p) throws Exception { return Files.readString(p, StandardCharsets.UTF_8); }

  static void run(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new IllegalStateException(cmd.get(0) + " " + cmd.get(1) + " failed: " + p.exitValue());
  }

  static void delete(Path p) throws Exception {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }
}
