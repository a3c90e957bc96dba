/*
 * Filled by LocalFileView.getSelectedItem, which records the last checked item's index and a copy
 * of its path.
 */
package com.calnolix.apps.nas7620.localfiles;

/**
 * 保存选中项目的路径及其在文件列表中的位置
 *
 */
public final class PathPosition
{
	public int position;
	public String path;
	final LocalFileView owner;

	public PathPosition(LocalFileView lm)
	{
		owner = lm;
	}
}
