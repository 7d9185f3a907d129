package de.lorroza.pi7.MultiNetView;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter of the Open dialog: directories and MultiNet files named *.mn, case ignored.
 */
public class MultiNetFilter extends FileFilter
{
    public boolean accept(File file)
    {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".mn");
    }

    public String getDescription()
    {
        return "MultiNet files (*.mn)";
    }
}
