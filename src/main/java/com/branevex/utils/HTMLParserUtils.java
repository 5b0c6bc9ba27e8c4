/*
 * Pulls link data out of an HTML string with jsoup. getHtml only logs onclick links to stderr,
 * while getAttachment and getAttachmentVideo turn every link with an href into an Attachment whose
 * url is cut from an attribute. Each method parses only if the raw text contains a fixed tag
 * prefix; otherwise the lists come back empty. A null html throws. The id of each entry is the
 * link's index in the selection.
 */
package com.branevex.utils;

import com.branevex.app.Attachment;
import com.branevex.frame.FXProperty;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HTMLParserUtils {

	public static void getHtml(String html) {
		// The test is on the raw text, so a link with other attributes or spacing before onclick
		// is not parsed.
		if (html.contains("<a onclick")) {
			StringBuffer sff = new StringBuffer();
			Document doc = Jsoup.parse(html);
			Elements links = doc.select("a[onclick]");
			for (Element link : links) {
				sff.append(link.attr("onclick")).append("  ")
						.append(link.text()).append(" ");
			}
			System.err.println(sff.toString());
		}
	}

	public static ArrayList<Attachment> getAttachment(String html) {
		ArrayList<Attachment> mDatas = new ArrayList<Attachment>();
		if (html.contains("<a onclick")) {
			StringBuffer sff = new StringBuffer();
			Document doc = Jsoup.parse(html);
			// The gate tests for onclick, but every link with an href is taken. A link without
			// onclick gives an empty string below, matches no extension, and leaves url unset.
			Elements links = doc.select("a[href]");
			for (int i = 0; i < links.size(); i++) {
				Element link = links.get(i);
				Attachment aAttachment = new Attachment();
				// The parse has no base URI, so jsoup gives an empty string for relative hrefs,
				// and the log shows only absolute ones.
				sff.append(link.attr("abs:href")).append("  ")
						.append(link.text()).append(" ");
				// The file address is cut from the onclick text: from the first "http" up to the
				// end of the first extension found. A relative address is taken from the news site.
				String url = link.attr("onclick");
				if (!url.contains("http")) {
					// Only the first quote and one optional slash are replaced. For example,
					// "down('/f/a.doc')" becomes "down('" + SERVER_PATH + "f/a.doc')".
					url = url.replaceFirst("'/?", "'" + FXProperty.SERVER_PATH);
				}
				String docStr = "doc", docxStr = "docx", xlsStr = "xls", xlsxStr = "xlsx", pptxStr = "pptx";
				// 先匹配较长的扩展名，避免 docx/xlsx 被截成 doc/xls
				if (url.contains(docxStr)) {
					aAttachment.url = url.substring(url.indexOf("http"),
							url.indexOf(docxStr) + docxStr.length());
				} else if (url.contains(docStr)) {
					aAttachment.url = url.substring(url.indexOf("http"),
							url.indexOf(docStr) + docStr.length());
				} else if (url.contains(xlsxStr)) {
					aAttachment.url = url.substring(url.indexOf("http"),
							url.indexOf(xlsxStr) + xlsxStr.length());
				} else if (url.contains(xlsStr)) {
					aAttachment.url = url.substring(url.indexOf("http"),
							url.indexOf(xlsStr) + xlsStr.length());
				} else if (url.contains(pptxStr)) {
					aAttachment.url = url.substring(url.indexOf("http"),
							url.indexOf(pptxStr) + pptxStr.length());
				}
				aAttachment.id = i;
				aAttachment.showDownload = 10;
				aAttachment.titleName = link.text();
				// Set to "doc" whichever extension matched, including xls and pptx.
				aAttachment.fileType = "doc";
				mDatas.add(aAttachment);
			}
			System.err.println(sff.toString());
			return mDatas;
		}
		return mDatas;
	}

	public static ArrayList<Attachment> getAttachmentVideo(String html) {
		ArrayList<Attachment> mDatas = new ArrayList<Attachment>();
		if (html.contains("<a style")) {
			StringBuffer sff = new StringBuffer();
			// A base URI is given here, so abs:href resolves relative links against SERVER_PATH;
			// the href fallback below depends on that.
			Document doc = Jsoup.parse(html, FXProperty.SERVER_PATH);
			Elements links = doc.select("a[href]");
			for (int i = 0; i < links.size(); i++) {
				Element link = links.get(i);
				Attachment aAttachment = new Attachment();
				sff.append(link.attr("abs:href")).append("  ")
						.append(link.text()).append(" ");
				// The style attribute is tried first; the href is used only when style has no
				// "mp4". If neither has it, url stays unset.
				String url = link.attr("style");
				String mp4Str = "mp4";
				if (url.contains(mp4Str)) {
					aAttachment.url = url.substring(url.indexOf("http"),
							url.indexOf(mp4Str) + mp4Str.length());
				} else {
					String urlHref = link.attr("abs:href");
					if (urlHref.contains(mp4Str)) {
						aAttachment.url = urlHref.substring(
								urlHref.indexOf("http"),
								urlHref.indexOf(mp4Str) + mp4Str.length());
					}
				}
				aAttachment.id = i;
				aAttachment.showDownload = 10;
				aAttachment.titleName = link.text();
				aAttachment.fileType = "video";
				mDatas.add(aAttachment);
			}
			System.err.println(sff.toString());
			return mDatas;
		}
		return mDatas;
	}
}
