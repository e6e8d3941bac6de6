package com.cynorix.lsbu.biczone.service.elonen;

import java.io.File;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Plugins for the NanoHttpd web server must implement this interface to return valid data.
 */
public interface WebServerPlugin {
	/**
	 * You must initialize the plugin.
	 */
	void initialize(Map<String, String> commandLineOptions);

	/**
	 * Answers whether this plugin handles the file/folder reffered to the given uri.
	 *
	 * @param uri
	 * @param rootDir
	 */
	boolean canServeUri(String uri, File rootDir);

	/**
	 * Return a valid response header with the given return code, mimetype and
	 * the entity.
	 *
	 * @param uri String specifying URI
	 * @param headers request headers
	 * @param session IHTTPSession for original NanoHTTP implementation.
	 * @param file File containing the requested resource
	 */
	NanoHTTPD.Response serveFile(String uri, Map<String, String> headers, NanoHTTPD.IHTTPSession session, File file, String mimeType);

}
