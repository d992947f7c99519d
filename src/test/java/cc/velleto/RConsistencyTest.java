package cc.velleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeSet;

import org.junit.Test;

/** Every resource that aapt packed keeps the id (and every styleable the index) that the hand-kept R.java gives it. */
public class RConsistencyTest {

	@Test
	public void aaptIdsAreTheIdsOfRJava() throws Exception {
		TreeSet<String> packed = new TreeSet<String>();
		for (String line : Files.readAllLines(Paths.get("target/aapt/R.txt"))) {
			String[] part = line.split(" ", 4);
			packed.add(part[1] + "/" + part[2] + " " + (part[0].equals("int") ? show(part[1], Integer.decode(part[3])) : part[3].replace(" ", "")));
		}
		assertTrue(packed.size() > 0);
		TreeSet<String> given = new TreeSet<String>();
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				String entry = type.getSimpleName() + "/" + field.getName() + " ";
				if (field.getType() == int.class) {
					given.add(entry + show(type.getSimpleName(), field.getInt(null)));
				} else {
					StringBuilder ids = new StringBuilder();
					for (int id : (int[]) field.get(null)) {
						ids.append(ids.length() == 0 ? "{" : ",").append(String.format("0x%08x", id));
					}
					given.add(entry + ids + "}");
				}
			}
		}
		TreeSet<String> wrong = new TreeSet<String>(packed);
		wrong.removeAll(given);
		assertEquals("resources packed under another id, or not named in R.java", "[]", wrong.toString());
	}

	private static String show(String type, int value) {
		return type.equals("styleable") ? String.valueOf(value) : String.format("0x%08x", value);
	}
}
