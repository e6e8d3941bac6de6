package com.cynorix.lsbu.biczone.service.elonen;

/**
 * Plugins to the NanoHttpd web server must implement this interface to assist de web server with managing the plugin class.
 */
public interface WebServerPluginInfo {
	/**
	 * MIME types this plugin handles. The other two methods are asked about one of these types.
	 */
	String[] getMimeTypes();

	WebServerPlugin getWebServerPlugin(String mimeType);

	/**
	 * The DefaultServlet has to know which file to offer as index files for each plugin type. You can supply more than one
	 * index file per plugin.
	 *
	 * @return index file names that this plugin could server if present in the root folder of the url.
	 */
	String[] getIndexFilesForMimeType(String mime);

}
