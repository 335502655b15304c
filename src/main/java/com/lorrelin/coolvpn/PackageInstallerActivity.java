/*
 * Empty class with no members; it extends nothing beyond Object.
 */
package com.lorrelin.coolvpn;

public class PackageInstallerActivity  {
}
