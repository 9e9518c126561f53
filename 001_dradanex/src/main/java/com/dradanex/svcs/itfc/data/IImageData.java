/*
 * Marker type for image data; it adds no members beyond the base data contract.
 */
package com.dradanex.svcs.itfc.data;

public interface IImageData extends IMargaritaData {
}
