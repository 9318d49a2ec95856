/*
 * Immutable record of one poster that AsyncImgPrepare has prepared. TrackingConfig uses its name,
 * file path, width and height to define one tracking coordinate system. The film may be null.
 */
package de.pririto.ticketing.service.PosterScan;

import de.pririto.ticketing.model.FilmInfoSimple;

import java.io.File;

/**
 *  A poster prepared for the tracking: its image file, the image's size and the poster's film.
 */
public class ImageData
{
	private final String name;
	private final File file;
	private final int width;
	private final int height;
	private final FilmInfoSimple filmInfoSimple;

	public ImageData(String name, File file, int width, int height, FilmInfoSimple filmInfoSimple)
	{
		this.name = name;
		this.file = file;
		this.width = width;
		this.height = height;
		this.filmInfoSimple = filmInfoSimple;
	}

	public String getName()
	{
		return name;
	}

	public File getFile()
	{
		return file;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public FilmInfoSimple getFilmInfoSimple()
	{
		return filmInfoSimple;
	}
}
