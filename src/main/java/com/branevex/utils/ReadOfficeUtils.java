/*
 * Turns .doc, .xls, .docx, .xlsx and .pptx files into plain text. The two binary formats go
 * through WordExtractor and the HSSF workbook classes. The three zip formats share readZip: it
 * first loads any xlsx shared strings into a list, then getEntries picks and orders the wanted XML
 * entries, and newParser opens each one so its pull events can be walked and written out as text.
 */
package com.branevex.utils;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipFile;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.textmining.text.extraction.WordExtractor;
import org.xmlpull.v1.XmlPullParser;

/**
 * 读取Office文件的文字：一段或一行一行，单元格之间用制表符，工作表或幻灯片之间空一行。
 * 读不了时返回""
 */
public class ReadOfficeUtils {

	public static String readDOC(String path) {
		// try-with-resources closes the stream even when extraction throws, before the catch turns
		// the failure into "".
		try (InputStream is = new FileInputStream(path)) {
			return new WordExtractor().extractText(is);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * .xls，用tm-extractors带的POI读取
	 */
	public static String readXLS(String path) {
		try (InputStream is = new FileInputStream(path)) {
			HSSFWorkbook workbook = new HSSFWorkbook(is);
			StringBuilder sb = new StringBuilder();
			// Sheets are visited in workbook order; the extra "\n" before every sheet but the
			// first leaves one blank line between them, because each row already ends with "\n".
			for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
				if (i > 0) {
					sb.append("\n");
				}
				HSSFSheet sheet = workbook.getSheetAt(i);
				for (Iterator<?> rows = sheet.rowIterator(); rows.hasNext();) {
					String line = "";
					for (Iterator<?> cells = ((HSSFRow) rows.next()).cellIterator(); cells.hasNext();) {
						// The tab goes before a cell only when line is not yet empty. Example:
						// cells "a" and 3.0 give "a\t3".
						line += (line.isEmpty() ? "" : "\t") + getCellText((HSSFCell) cells.next());
					}
					sb.append(line).append("\n");
				}
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String getCellText(HSSFCell cell) {
		switch (cell.getCellType()) {
		case HSSFCell.CELL_TYPE_STRING:
			return cell.getStringCellValue();
		case HSSFCell.CELL_TYPE_NUMERIC:
		case HSSFCell.CELL_TYPE_FORMULA:
			double d = cell.getNumericCellValue();
			// Whole numbers lose the ".0": 3.0 prints "3", while 2.5 stays "2.5". For formula
			// cells the cached numeric result is shown, not the formula.
			return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
		// Blank, boolean and error cells become "", so they add nothing between the tabs.
		default:
			return "";
		}
	}

	public static String readDOCX(String path) {
		// The second argument is a regular expression matched against the whole entry name; docx
		// keeps all its text in a single entry.
		return readZip(path, "word/document.xml");
	}

	public static String readXLSX(String path) {
		// One entry per worksheet; the dot before "xml" is escaped so that it matches only a
		// literal dot.
		return readZip(path, "xl/worksheets/sheet\\d+\\.xml");
	}

	public static String readPPTX(String path) {
		// One entry per slide, ordered by slide number through getEntries.
		return readZip(path, "ppt/slides/slide\\d+\\.xml");
	}

	/**
	 * docx、xlsx、pptx都是zip中的xml：文字在t元素里，段落p、行row结束时换行，单元格c之间用制表符
	 */
	private static String readZip(String path, String entryRegex) {
		// try-with-resources closes the zip even when parsing fails partway through.
		try (ZipFile zip = new ZipFile(path)) {
			ArrayList<String> shared = new ArrayList<String>();
			// Only xlsx files have this entry. It is read before any sheet, because a sheet cell
			// refers to a shared string by its index in this list.
			if (zip.getEntry("xl/sharedStrings.xml") != null) {
				XmlPullParser parser = newParser(zip, "xl/sharedStrings.xml");
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type == XmlPullParser.START_TAG && "si".equals(parser.getName())) {
						// Each si element starts a new entry, so list index n is shared string n.
						shared.add("");
					} else if (type == XmlPullParser.START_TAG && "t".equals(parser.getName())) {
						// An si can hold several t runs (rich text); they are joined into the same
						// entry.
						shared.set(shared.size() - 1, shared.get(shared.size() - 1) + parser.nextText());
					}
				}
			}
			StringBuilder sb = new StringBuilder();
			for (String entry : getEntries(zip, entryRegex)) {
				// As with readXLS, a blank line separates sheets or slides. It is only added once
				// something has been written, so an empty first entry adds no leading newline.
				if (sb.length() > 0) {
					sb.append("\n");
				}
				XmlPullParser parser = newParser(zip, entry);
				// Holds the t attribute of the most recent c element, so the v that follows knows
				// whether its value is an index or literal text.
				String cellType = null;
				boolean firstCell = true;
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					String name = parser.getName();
					if (type == XmlPullParser.START_TAG && "c".equals(name)) {
						cellType = parser.getAttributeValue(null, "t");
						// Tab before every cell except the first of a row. Example: shared string
						// 0 = "name" and a numeric cell 5 give "name\t5\n".
						sb.append(firstCell ? "" : "\t");
						firstCell = false;
					} else if (type == XmlPullParser.START_TAG && "v".equals(name)) {
						String value = parser.nextText();
						// t="s"：值是共享字符串的序号
						sb.append("s".equals(cellType) ? shared.get(Integer.parseInt(value.trim())) : value);
					} else if (type == XmlPullParser.START_TAG && "t".equals(name)) {
						sb.append(parser.nextText());
					} else if (type == XmlPullParser.END_TAG && ("p".equals(name) || "row".equals(name))) {
						sb.append("\n");
						firstCell = true;
					}
				}
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 名字符合的条目，按编号排序(sheet9在sheet10之前)
	 */
	private static ArrayList<String> getEntries(ZipFile zip, String regex) {
		ArrayList<String> names = new ArrayList<String>();
		for (Enumeration<?> e = zip.entries(); e.hasMoreElements();) {
			String name = e.nextElement().toString();
			if (name.matches(regex)) {
				names.add(name);
			}
		}
		Collections.sort(names, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Shorter names sort first, and names of equal length sort by text. This puts
				// "sheet9.xml" before "sheet10.xml", which plain string order would reverse
				// because '1' < '9'.
				return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
			}
		});
		return names;
	}

	/**
	 * 打开命名空间，getName()得到"t"这样的本地名
	 */
	private static XmlPullParser newParser(ZipFile zip, String entry) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		// A null encoding lets the parser take the encoding from the XML declaration.
		parser.setInput(zip.getInputStream(zip.getEntry(entry)), null);
		return parser;
	}
}
