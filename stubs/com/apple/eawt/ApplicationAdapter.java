// Stands in for com.apple.eawt.ApplicationAdapter (Apple's macOS application events, part of no
// served library): off macOS no application event comes, so the adapter has nothing to handle.
package com.apple.eawt;

/**
 * Has no handler methods, unlike Apple's adapter, which implements ApplicationListener with empty
 * ones.
 */
public class ApplicationAdapter
{
}
