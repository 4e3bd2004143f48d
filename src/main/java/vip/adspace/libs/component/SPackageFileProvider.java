/*
 * A FileProvider subclass that adds no members, so all of its behavior is FileProvider's.
 */
package vip.adspace.libs.component;

import androidx.core.content.FileProvider;

public class SPackageFileProvider extends FileProvider {
}
