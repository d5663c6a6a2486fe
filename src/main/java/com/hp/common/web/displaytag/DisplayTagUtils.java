package com.hp.common.web.displaytag;

import com.hp.common.web.util.HttpUtils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.displaytag.properties.MediaTypeEnum;
import org.displaytag.tags.TableTagParameters;

/**
 * Utilities class for Display Tag project.
 */
public class DisplayTagUtils {


	/**
	 * Property keys that hold row limits per export type, read by getExportMaxsize.
	 */
	public static final String EXPORT_MAXSIZE_CVS_KEY = "export.maxsize.csv";
	public static final String EXPORT_MAXSIZE_EXCEL_KEY = "export.maxsize.excel";
	public static final String EXPORT_MAXSIZE_PDF_KEY = "export.maxsize.pdf";
	public static final String EXPORT_MAXSIZE_XML_KEY = "export.maxsize.xml";
	public static final String EXPORT_MAXSIZE_DEFAULT_KEY = "export.maxsize.default";

	/**
	 * Checks If a request is an export request
	 * 
	 * @param request
	 *            used to check the exporting parameter in
	 * @param tableId
	 *            used to encode the exporting parameter name
	 * @return true if the request is an export request
	 */
	public static boolean isExportRequest(HttpServletRequest request,
			String tableId) {
		// The parameter name is encoded with the table id, so only an export of this table counts.
		String exportTypeParam = getExportParameter(tableId);
		return HttpUtils.isParameterPresent(request, exportTypeParam);
	}

	/**
	 * Gets the maximum number of data can be exported depends on the exporting
	 * type
	 * 
	 * @param request
	 *            used to checked if it is an export request
	 * @param tableId
	 *            used to encode the exporting parameter name
	 * @param properties
	 *            configuration of the maximum size of each type of export
	 * @return the maximum size for export, -1 if none applies
	 */
	public static int getExportMaxsize(HttpServletRequest request,
			String tableId, PropertiesConfiguration properties) {
		String exportTypeParam = getExportParameter(tableId);
		int exportMaxSize = -1;

		String exportType = HttpUtils.getParameter(request, exportTypeParam);
		// No export parameter means this is not an export, so no limit applies and -1 is returned.
		if (StringUtils.isBlank(exportType)) {
			return exportMaxSize;
		}
		// Compared as strings because the request carries the media type's code as text.
		if (exportType.equals(String.valueOf(MediaTypeEnum.CSV.getCode()))) {
			return properties.getInt(EXPORT_MAXSIZE_CVS_KEY, exportMaxSize);
		}
		if (exportType.equals(String.valueOf(MediaTypeEnum.EXCEL.getCode()))) {
			return properties.getInt(EXPORT_MAXSIZE_EXCEL_KEY, exportMaxSize);
		}
		if (exportType.equals(String.valueOf(MediaTypeEnum.XML.getCode()))) {
			return properties.getInt(EXPORT_MAXSIZE_XML_KEY, exportMaxSize);
		}
		// Display tag registers the pdf media type at run time, so it has no constant.
		MediaTypeEnum pdf = MediaTypeEnum.fromName("pdf");
		if (pdf != null && exportType.equals(String.valueOf(pdf.getCode()))) {
			return properties.getInt(EXPORT_MAXSIZE_PDF_KEY, exportMaxSize);
		}
		// Any other type uses the default key; in every branch a missing key yields -1.
		return properties.getInt(EXPORT_MAXSIZE_DEFAULT_KEY, exportMaxSize);

	}

	/**
	 * Gets export parameter name used to check if an export request
	 * 
	 * @param tableId
	 *            used to encode the exporting parameter name
	 * @return the encoded exporting parameter name
	 */
	public static String getExportParameter(String tableId) {
		// The encoder is cached per table id, so repeated calls reuse one instance.
		return PaginationDetailsImpl.getParamEncoder(tableId)
				.encodeParameterName(TableTagParameters.PARAMETER_EXPORTTYPE);
	}
}
