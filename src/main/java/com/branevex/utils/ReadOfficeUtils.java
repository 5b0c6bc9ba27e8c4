package com.branevex.utils;

import android.util.Xml;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.textmining.text.extraction.WordExtractor;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the plain text of Office files for display. Every reader returns "" when the file cannot
 * be read; the error is only printed.
 */
public class ReadOfficeUtils {

	/**
	 * .doc, through tm-extractors
	 */
	public static String readDOC(String path) {
		InputStream is = null;
		try {
			is = new FileInputStream(path);
			String text = new WordExtractor().extractText(is);
			return text == null ? "" : text;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			close(is);
		}
	}

	/**
	 * .xls, through POI's HSSF (poi 2.5.1 comes with tm-extractors). One line per row, cells
	 * separated by tabs, a blank line between sheets.
	 */
	public static String readXLS(String path) {
		InputStream is = null;
		try {
			is = new FileInputStream(path);
			HSSFWorkbook workbook = new HSSFWorkbook(is);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
				if (i > 0) {
					sb.append("\n");
				}
				HSSFSheet sheet = workbook.getSheetAt(i);
				Iterator<?> rows = sheet.rowIterator();
				while (rows.hasNext()) {
					HSSFRow row = (HSSFRow) rows.next();
					boolean first = true;
					// getLastCellNum 在老版本里是最后一格本身, 取不到的格子为 null
					for (short c = row.getFirstCellNum(); c >= 0 && c <= row.getLastCellNum(); c++) {
						HSSFCell cell = row.getCell(c);
						if (cell == null) {
							continue;
						}
						if (!first) {
							sb.append("\t");
						}
						sb.append(getCellText(cell));
						first = false;
					}
					sb.append("\n");
				}
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			close(is);
		}
	}

	private static String getCellText(HSSFCell cell) {
		switch (cell.getCellType()) {
		case HSSFCell.CELL_TYPE_STRING:
			return cell.getStringCellValue();
		case HSSFCell.CELL_TYPE_NUMERIC:
			return formatNumber(cell.getNumericCellValue());
		case HSSFCell.CELL_TYPE_FORMULA:
			// 公式取缓存的数值; poi 2.5.1 不读文字和布尔结果, 那些是 NaN, 显示为空
			double value = cell.getNumericCellValue();
			return Double.isNaN(value) ? "" : formatNumber(value);
		case HSSFCell.CELL_TYPE_BOOLEAN:
			return cell.getBooleanCellValue() ? "TRUE" : "FALSE";
		default:
			return "";
		}
	}

	/**
	 * 3.0 -> "3", 2.5 -> "2.5"
	 */
	private static String formatNumber(double d) {
		if (d == Math.rint(d) && Math.abs(d) < 1e15) {
			return String.valueOf((long) d);
		}
		return String.valueOf(d);
	}

	/**
	 * .docx: the w:t runs of word/document.xml, one line per paragraph.
	 */
	public static String readDOCX(String path) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(path);
			XmlPullParser parser = newParser(zip, "word/document.xml");
			StringBuilder sb = new StringBuilder();
			// w:tabs 里的 w:tab 是制表位定义, 不是文字
			boolean inTabs = false;
			// 文本框在 mc:Choice 和 mc:Fallback 里各有一份, 只读 Choice
			boolean inFallback = false;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				String name = parser.getName();
				if ("Fallback".equals(name)) {
					inFallback = type == XmlPullParser.START_TAG;
				} else if (inFallback) {
					continue;
				}
				if (type == XmlPullParser.START_TAG) {
					if ("t".equals(name)) {
						sb.append(parser.nextText());
					} else if ("tabs".equals(name)) {
						inTabs = true;
					} else if ("tab".equals(name) && !inTabs) {
						sb.append("\t");
					} else if ("br".equals(name)) {
						sb.append("\n");
					}
				} else if (type == XmlPullParser.END_TAG) {
					if ("p".equals(name)) {
						sb.append("\n");
					} else if ("tabs".equals(name)) {
						inTabs = false;
					}
				}
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			close(zip);
		}
	}

	/**
	 * .xlsx: the cells of xl/worksheets/sheetN.xml, shared strings resolved; one line per row,
	 * cells separated by tabs, a blank line between sheets.
	 */
	public static String readXLSX(String path) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(path);
			ArrayList<String> shared = readSharedStrings(zip);
			StringBuilder sb = new StringBuilder();
			boolean firstSheet = true;
			for (String sheet : getNumberedEntries(zip, "xl/worksheets/sheet(\\d+)\\.xml")) {
				if (!firstSheet) {
					sb.append("\n");
				}
				firstSheet = false;
				XmlPullParser parser = newParser(zip, sheet);
				String cellType = null;
				boolean firstCell = true;
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					String name = parser.getName();
					if (type == XmlPullParser.START_TAG) {
						if ("c".equals(name)) {
							cellType = parser.getAttributeValue(null, "t");
							if (!firstCell) {
								sb.append("\t");
							}
							firstCell = false;
						} else if ("v".equals(name)) {
							String value = parser.nextText();
							if ("s".equals(cellType)) {
								// t="s": v 是共享字符串的序号
								value = shared.get(Integer.parseInt(value.trim()));
							} else if ("b".equals(cellType)) {
								value = "1".equals(value.trim()) ? "TRUE" : "FALSE";
							}
							sb.append(value);
						} else if ("t".equals(name)) {
							// t="inlineStr" 的 is/t
							sb.append(parser.nextText());
						}
					} else if (type == XmlPullParser.END_TAG && "row".equals(name)) {
						sb.append("\n");
						firstCell = true;
					}
				}
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			close(zip);
		}
	}

	/**
	 * xl/sharedStrings.xml: one string per si, its t runs joined; phonetic runs (rPh) are left
	 * out. A workbook without the file has no shared strings.
	 */
	private static ArrayList<String> readSharedStrings(ZipFile zip) throws Exception {
		ArrayList<String> list = new ArrayList<String>();
		if (zip.getEntry("xl/sharedStrings.xml") == null) {
			return list;
		}
		XmlPullParser parser = newParser(zip, "xl/sharedStrings.xml");
		StringBuilder sb = null;
		boolean inPhonetic = false;
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			String name = parser.getName();
			if (type == XmlPullParser.START_TAG) {
				if ("si".equals(name)) {
					sb = new StringBuilder();
				} else if ("rPh".equals(name)) {
					inPhonetic = true;
				} else if ("t".equals(name) && sb != null && !inPhonetic) {
					sb.append(parser.nextText());
				}
			} else if (type == XmlPullParser.END_TAG) {
				if ("si".equals(name)) {
					list.add(sb.toString());
					sb = null;
				} else if ("rPh".equals(name)) {
					inPhonetic = false;
				}
			}
		}
		return list;
	}

	/**
	 * .pptx: the a:t runs of ppt/slides/slideN.xml in slide order, one line per paragraph, a blank
	 * line between slides.
	 */
	public static String readPPTX(String path) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(path);
			StringBuilder sb = new StringBuilder();
			boolean firstSlide = true;
			for (String slide : getNumberedEntries(zip, "ppt/slides/slide(\\d+)\\.xml")) {
				if (!firstSlide) {
					sb.append("\n");
				}
				firstSlide = false;
				XmlPullParser parser = newParser(zip, slide);
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					String name = parser.getName();
					if (type == XmlPullParser.START_TAG) {
						if ("t".equals(name)) {
							sb.append(parser.nextText());
						} else if ("br".equals(name)) {
							sb.append("\n");
						}
					} else if (type == XmlPullParser.END_TAG && "p".equals(name)) {
						sb.append("\n");
					}
				}
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			close(zip);
		}
	}

	/**
	 * Entry names matching the pattern, ordered by the number in it, so sheet10 comes after
	 * sheet9.
	 */
	private static Iterable<String> getNumberedEntries(ZipFile zip, String regex) {
		Pattern pattern = Pattern.compile(regex);
		TreeMap<Integer, String> entries = new TreeMap<Integer, String>();
		Enumeration<? extends ZipEntry> e = zip.entries();
		while (e.hasMoreElements()) {
			String name = e.nextElement().getName();
			Matcher m = pattern.matcher(name);
			if (m.matches()) {
				entries.put(Integer.valueOf(m.group(1)), name);
			}
		}
		return entries.values();
	}

	/**
	 * Parser over one zip entry, with namespaces on, so getName() gives local names ("t" for
	 * w:t and a:t).
	 */
	private static XmlPullParser newParser(ZipFile zip, String entryName) throws Exception {
		ZipEntry entry = zip.getEntry(entryName);
		if (entry == null) {
			throw new FileNotFoundException(entryName);
		}
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		// 编码由 xml 声明决定; 流随 zip 一起关闭
		parser.setInput(zip.getInputStream(entry), null);
		return parser;
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
