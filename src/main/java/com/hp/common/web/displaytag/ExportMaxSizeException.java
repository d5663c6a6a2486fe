package com.hp.common.web.displaytag;

import com.hp.common.BaseRuntimeException;

import org.displaytag.properties.MediaTypeEnum;

/**
 * Exception for when an export request cannot perform due to the max size limit
 * per export having been exceeded
 * 
 */
public class ExportMaxSizeException extends BaseRuntimeException {

	private MediaTypeEnum mediaType;
	private int maxSize;
	private int resultSize;

	/**
	 * Keeps the limit and the actual size so callers can report both. The message calls
	 * mediaType.getName(), so mediaType must not be null.
	 */
	public ExportMaxSizeException(MediaTypeEnum mediaType, int maxSize,
			int resultSize) {
		super("Cannot export " + resultSize + " records for '"
				+ mediaType.getName() + "', maximum limit is " + maxSize
				+ ", try to filter ur criteria");

		this.mediaType = mediaType;
		this.maxSize = maxSize;
		this.resultSize = resultSize;
	}

	public MediaTypeEnum getMediaType() {
		return mediaType;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public int getResultSize() {
		return resultSize;
	}
}
