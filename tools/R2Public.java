import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Pins every resource that res/ defines to its id in the hand-kept R.java.
 * Usage: java tools/R2Public.java R.java RESDIR OUTDIR
 * Writes OUTDIR/public.xml (one public entry per defined resource that R.java names) and
 * OUTDIR/ids.xml (an id item for each pinned id, since aapt checks public.xml before layouts).
 */
public class R2Public {

	private static final Pattern CLASS = Pattern.compile("class (\\w+) \\{");
	private static final Pattern INT = Pattern.compile("static final int (\\w+) = (0x[0-9a-fA-F]+);");
	private static final Pattern VALUE = Pattern.compile(
			"<(string-array|integer-array|array|string|color|dimen|integer|bool|attr|style|plurals|drawable|item)\\b[^>]*?\\bname=\"([^\"]+)\"([^>]*)>");
	private static final Pattern TYPE = Pattern.compile("\\btype=\"(\\w+)\"");
	private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

	public static void main(String[] args) throws IOException {
		Map<String, Map<String, String>> ids = new TreeMap<>();
		String type = null;
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) {
				type = c.group(1);
				ids.put(type, new TreeMap<>());
			}
			Matcher i = INT.matcher(line);
			if (i.find() && !"styleable".equals(type)) {
				ids.get(type).put(i.group(1), i.group(2));
			}
		}

		// what res/ defines: type -> (name as R.java spells it -> name as res spells it)
		Map<String, Map<String, String>> defined = new TreeMap<>();
		Path res = Paths.get(args[1]);
		if (Files.isDirectory(res)) {
			try (Stream<Path> files = Files.walk(res)) {
				for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
					String folder = file.getParent().getFileName().toString().split("-")[0];
					String name = file.getFileName().toString();
					String text = name.endsWith(".xml") ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
					if (folder.equals("values")) {
						Matcher v = VALUE.matcher(text);
						while (v.find()) {
							String kind = v.group(1);
							Matcher t = TYPE.matcher(v.group(0));
							if (kind.equals("item")) {
								if (!t.find()) continue;
								kind = t.group(1);
							}
							if (kind.endsWith("array")) kind = "array";
							if (v.group(2).contains(":")) continue;
							define(defined, kind, v.group(2));
						}
					} else {
						define(defined, folder, name.substring(0, name.indexOf('.') < 0 ? name.length() : name.indexOf('.')));
					}
					Matcher n = NEW_ID.matcher(text);
					while (n.find()) define(defined, "id", n.group(1));
				}
			}
		}

		Path out = Paths.get(args[2]);
		Files.createDirectories(out);
		try (PrintWriter pub = new PrintWriter(Files.newBufferedWriter(out.resolve("public.xml"), StandardCharsets.UTF_8));
				PrintWriter idx = new PrintWriter(Files.newBufferedWriter(out.resolve("ids.xml"), StandardCharsets.UTF_8))) {
			pub.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>");
			idx.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>");
			for (Map.Entry<String, Map<String, String>> t : ids.entrySet()) {
				Map<String, String> names = defined.getOrDefault(t.getKey(), Map.of());
				for (Map.Entry<String, String> e : t.getValue().entrySet()) {
					String name = names.get(e.getKey());
					if (name == null) continue;
					pub.printf("  <public type=\"%s\" name=\"%s\" id=\"%s\"/>%n", t.getKey(), name, e.getValue());
					if (t.getKey().equals("id")) idx.printf("  <item type=\"id\" name=\"%s\"/>%n", name);
				}
			}
			pub.println("</resources>");
			idx.println("</resources>");
		}
	}

	private static void define(Map<String, Map<String, String>> defined, String type, String name) {
		defined.computeIfAbsent(type, k -> new TreeMap<>()).put(name.replace('.', '_'), name);
	}
}
