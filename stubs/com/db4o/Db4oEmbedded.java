/*
 * A small replacement for db4o, which no registry here serves: only what DataBase calls.
 * openFile opens the container kept in the file at the path, relative to the working folder.
 */
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;

import java.io.File;

public class Db4oEmbedded {

	public static EmbeddedConfiguration newConfiguration() {
		return new EmbeddedConfiguration();
	}

	public static ObjectContainer openFile(EmbeddedConfiguration configuration, String path) {
		// The configuration is ignored here, unlike db4o, which applies it.
		return new ObjectContainer(new File(path));
	}
}
