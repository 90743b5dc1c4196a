/*
 * A small replacement for db4o, which no registry here serves: only what DataBase calls.
 * The configuration carries nothing.
 */
package com.db4o.config;

/**
 * A class here, unlike db4o's configuration interface.
 */
public class EmbeddedConfiguration {
}
