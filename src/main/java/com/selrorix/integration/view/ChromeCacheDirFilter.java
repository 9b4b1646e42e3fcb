package com.selrorix.integration.view;

import java.io.File;
import java.io.FilenameFilter;

final class ChromeCacheDirFilter implements FilenameFilter {
	@Override
	public final boolean accept(File dir, String path) {
		PersonalView.log
				.debug("FilenameFilter dir: {}  path : {} ", dir, path);

		return path.contains("Chrom") && new File(dir + "/" + path).isDirectory();
	}
}
