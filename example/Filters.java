// Stands in for the host, the translation tool that loads these filters: it picks a filter for a
// file, hands it callbacks and options, and shows a filter's options dialog. After
// `mvn -B -q compile`, run: java -cp target/classes example/Filters.java COMMAND ...
//   parse FILE [key=value ...]          the format name, then source, translation and comment of each entry
//   align FILE                          each source with its translation
//   translate FILE OUT MEMORY [key=value ...]   MEMORY holds source<TAB>translation lines
//   options [key=value ...]             the options dialog of each filter that has one

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.cymelix.filters2.AbstractFilter;
import org.cymelix.filters2.FilterContext;
import org.cymelix.filters2.Instance;
import org.cymelix.filters3.xml.cwcms.CWCMSFilter;
import org.cymelix.filters3.xml.imi.IMIFilter;
import org.cymelix.filters3.xml.lngtrans.LngTransFilter;

public class Filters {

	/**
	 * Picks the first filter, in array order, having an instance whose file-name mask and content
	 * check both accept the file, and runs the command with it. The options command opens each
	 * filter's dialog instead.
	 */
	public static void main(String[] args) throws Exception {
		AbstractFilter[] filters = { new IMIFilter(), new LngTransFilter(), new CWCMSFilter() };
		Map<String, String> options = new HashMap<String, String>();
		// Options start after the fixed arguments: 1 for options, 4 for translate, 2 otherwise. So
		// translate a.xml b.xml m.txt skipRegExp=x gives {skipRegExp=x}. Each is split at its
		// first '=', so a=b=c gives key a and value b=c.
		for (int i = args[0].equals("options") ? 1 : args[0].equals("translate") ? 4 : 2; i < args.length; i++)
			options.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		if (args[0].equals("options")) {
			for (AbstractFilter filter : filters)
				if (filter.hasOptions()) {
					// Called with no parent window; a null result is printed as cancelled.
					Map<String, String> changed = filter.changeOptions(null, options);
					System.out.println(filter.getFileFormatName() + ": " + (changed == null ? "cancelled" : changed));
				}
			return;
		}
		File file = new File(args[1]);
		for (AbstractFilter filter : filters)
			for (Instance instance : filter.getDefaultInstances()) {
				// The context takes this instance's two encodings.
				FilterContext context = new FilterContext(instance.getSourceEncoding(), instance.getTargetEncoding());
				// The glob is matched against the file name alone, without its folders, and only
				// then is the content checked with the options.
				if (FileSystems.getDefault().getPathMatcher("glob:" + instance.getFilenameMask()).matches(Path.of(file.getName()))
						&& filter.isFileSupported(file, options, context)) {
					run(args, filter, file, context);
					return;
				}
			}
		// No instance of any filter accepted the file, so the exit status is 1.
		System.out.println("No filter accepts " + file);
		System.exit(1);
	}

	private static void run(String[] args, AbstractFilter filter, File file, FilterContext context) throws Exception {
		switch (args[0]) {
		case "parse":
			System.out.println(filter.getFileFormatName());
			// Entries without a source are not printed; a null translation or comment prints as
			// empty.
			filter.parseFile(file, context, (id, source, translation, fuzzy, comment, path, f, parts) -> {
				if (source != null)
					System.out.println(source + "\t" + Objects.toString(translation, "") + "\t" + Objects.toString(comment, ""));
			});
			break;
		case "align":
			filter.alignFile(file, context, (id, source, translation, fuzzy, path, f) -> System.out.println(source + "\t" + Objects.toString(translation, "")));
			break;
		case "translate":
			Map<String, String> memory = new HashMap<String, String>();
			// Lines without a tab are skipped; each line is split at its first tab, and a later
			// line for the same source replaces an earlier one.
			for (String line : Files.readAllLines(Path.of(args[3])))
				if (line.contains("\t"))
					memory.put(line.substring(0, line.indexOf('\t')), line.substring(line.indexOf('\t') + 1));
			// Gives null for a source not in the memory.
			filter.translateFile(file, new File(args[2]), context, (id, source, path) -> memory.get(source));
			break;
		}
	}

}
