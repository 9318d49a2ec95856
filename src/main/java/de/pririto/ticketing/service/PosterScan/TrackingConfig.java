/*
 * Builds the tracking XML in one loop that fills two blocks. Each image adds a SensorCOS entry,
 * with its file's absolute path and pixel size, to the sensor block. It also adds a COS entry,
 * with its name, to the connections block, and both entries share one id. The two blocks are then
 * joined into a single TrackingData document.
 */
package de.pririto.ticketing.service.PosterScan;

import android.content.Context;

import java.util.List;

/**
 *  Generates the tracking configuration for the Velrora SDK: one coordinate system per poster image,
 *  numbered from 1 in the order of the list.
 */
public class TrackingConfig
{
	private static final String SENSOR_ID = "PosterTracking";

	public static String generate(Context context, List<ImageData> images)
	{
		StringBuilder sensorCoses = new StringBuilder();
		StringBuilder coses = new StringBuilder();
		for (int i = 0; i < images.size(); i++) {
			ImageData image = images.get(i);
			// Ids start at 1, so the third image becomes COS 3, which is bound to SensorCosID
			// Poster3.
			int id = i + 1;
			sensorCoses.append("\t\t\t<SensorCOS>\n")
					.append("\t\t\t\t<SensorCosID>Poster").append(id).append("</SensorCosID>\n")
					.append("\t\t\t\t<Parameters><ReferenceImage Width=\"").append(image.getWidth())
					.append("\" Height=\"").append(image.getHeight()).append("\">")
					.append(image.getFile().getAbsolutePath()).append("</ReferenceImage></Parameters>\n")
					.append("\t\t\t</SensorCOS>\n");
			coses.append("\t\t<COS ID=\"").append(id).append("\">\n")
					.append("\t\t\t<Name>").append(image.getName()).append("</Name>\n")
					.append("\t\t\t<SensorSource><SensorID>").append(SENSOR_ID).append("</SensorID><SensorCosID>Poster")
					.append(id).append("</SensorCosID></SensorSource>\n")
					.append("\t\t</COS>\n");
		}
		// An empty list still yields a complete document, with a sensor but no coordinate systems.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<TrackingData>\n"
				+ "\t<Sensors>\n"
				+ "\t\t<Sensor Type=\"FeatureBasedSensorSource\">\n"
				+ "\t\t\t<SensorID>" + SENSOR_ID + "</SensorID>\n"
				+ sensorCoses
				+ "\t\t</Sensor>\n"
				+ "\t</Sensors>\n"
				+ "\t<Connections>\n"
				+ coses
				+ "\t</Connections>\n"
				+ "</TrackingData>\n";
	}
}
