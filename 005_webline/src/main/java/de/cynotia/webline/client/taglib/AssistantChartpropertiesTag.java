/*
 * Renders the chart-properties page of an assistant: a script include, a one-row table with a text
 * field and a chooser button for a properties file, then a scrollable bordered box holding four
 * tables of chart settings. Each settings table is generated by display from one of the static
 * descriptor arrays, in the order general, legend, x axis, y axis. Each table is preceded by an
 * empty heading paragraph with its own id. Every generated control carries the id 'chartAttr' and
 * the setting's name as its name, so all settings share one element id and are told apart by name.
 */
package de.cynotia.webline.client.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * ChartProeprties fuellen
 */

public class AssistantChartpropertiesTag extends BeanTag {

	public static final long serialVersionUID = 1L;

	/**
	 * Allgemeine Attribute fuer chartproperties
	 * Select werden mit 'default' initialisiert
	 */
	private static String[][] genAttributes = {
		{"chartOrientation", "select", "center", "chartOrientation:center", "left", "chartOrientation:left", "right", "chartOrientation:right"},
		{"height", "text", ""},
		{"width", "text", ""},
		{"titleString", "text", ""},
		{"titleFont", "text", ""},
		{"titleColor", "text", ""},
		{"subTitleString", "text", ""},
		{"subTitleFont", "text", ""},
		{"subTitleColor", "text", ""},
		{"labelsOn", "select", "true", "labelsOn:true", "false", "labelsOn:false"},
		{"useValueLabels", "select", "true", "useValueLabels:true", "false", "useValueLabels:false"},
		{"labelAngle", "text", ""},
		{"labelPrecision", "text", ""},
		{"plotAreaTop", "text", ""},
		{"plotAreaBottom", "text", ""},
		{"plotAreaLeft", "text", ""},
		{"plotAreaRight", "text", ""},
		{"plotAreaColor", "text", ""},
		{"backgroundColor", "text", ""},
		{"dataTable", "select", "no", "dataTable:false", "Header", "dataTable:header", "Footer", "dataTable:footer"},
		{"3D/2D", "select", "3D", "3D:on", "2D", "2D:on"},
		{"XDepth", "text", ""},
		{"YDepth", "text", ""},
		{"outlineColor", "text", ""},	
		{"outlineDataRepresentation", "select", "true", "outlineDataRepresentation:true", "false", "outlineDataRepresentation:false"},
		{"outlinePlotArea", "select", "true", "outlinePlotArea:true", "false", "outlinePlotArea:false"}
	};
	
	/**
	 * Attribute fuer Chartlegende
	 */
	private static String[][] legendAttributes = {
		{"outlineLegend", "select", "true", "outlineLegend:true", "false", "outlineLegend:false"},
		{"legendOn/legendOff", "select", "On", "legendOn:true", "Off", "legendOff:true"},
		{"legendColor", "text", ""},
		{"legendVertical/legendHorizontal", "select", "Vertical", "legendVertical:true", "Horizontal", "legendHorizontal:true"},
		{"legendLabelFont", "text", ""},
		{"legendLabelColor", "text", ""},
		{"legendllX", "text", ""},
		{"legendllY", "text", ""},
		{"iconWidth", "text", ""},
		{"iconHeight", "text", ""},
		{"iconGap", "text", ""}
	};
	
	/**
	 * Attribute fuer Chartachsen
	 */
	private static String[][] xaxisAttributes = {
		{"xAxisTitle", "text", ""},
		{"xAxisTitleFont", "text", ""},
		{"xAxisTitleColor", "text", ""},
		{"xAxisLabelFont", "text", ""},
		{"xAxisLabelColor", "text", ""},
		{"xAxisLabelAngle", "text", ""},
		{"xAxisLineColor", "text", ""},
		{"xAxisTickColor", "text", ""},
		{"xAxisGridColor", "text", ""},
		{"xAxisTickLength", "text", ""},
		{"xAxisMinTickLength", "text", ""},
		{"xAxisOptions", "switch", "rotateTitle", "lineOff", "tickOff", "minTickOn", "labelsOff", "gridOff", "rightAxis"}
	};

	/**
	 * Attribute fuer Chartachsen
	 */
	private static String[][] yaxisAttributes = {
		{"yAxisTitle", "text", ""},
		{"yAxisTitleFont", "text", ""},
		{"yAxisTitleColor", "text", ""},
		{"yAxisLabelFont", "text", ""},
		{"yAxisLabelColor", "text", ""},
		{"yAxisLabelAngle", "text", ""},
		{"yAxisLineColor", "text", ""},
		{"yAxisTickColor", "text", ""},
		{"yAxisGridColor", "text", ""},
		{"yAxisTickLength", "text", ""},
		{"yAxisMinTickLength", "text", ""},
		{"yAxisOptions", "switch", "rotateTitle", "lineOff", "tickOff", "minTickOn", "labelsOff", "gridOff", "topAxis"}
	};
	
	@Override
	public int doStartTag() throws JspException {
		try {
			// Sets w, request and the other page fields from the page context; every write below
			// depends on them.
			init();
		
			// The helper script path is prefixed with the context path, so with context '/app' the
			// src becomes '/app/admin/AssistantChartHelper.inc'.
			w.println("<script language=\"JavaScript\" src=\"" + request.getContextPath() + "/admin/AssistantChartHelper.inc\">\n</script>");
			
			/**
			 * Tabelle zum Einlesen der Propertiesdatei
			 */
			w.println("<table style='margin-left:10px'>");
			w.println("<tr>");
			w.println("<td class='emphasize' id='lblParam'>");
			w.println("</td>");
			w.println("<td id='param'>");
				// The file field and the button carry the ids 'txtPropFile' and 'selectPropFile';
				// the button runs selectPropFile() on click.
				w.println("<input type='text' class='textinput' id='txtPropFile' size='60'></input>");
				w.println("<input type='button' class='menue' onclick='selectPropFile()' value='...' id='selectPropFile'></input>");
			w.println("</td>");
			w.println("</tr>");
			w.println("</table>");

			/**
			 * div fuer scrollbare Tabellen
			 */
			w.println("<div style='border-style:solid;boder-color:balck;border-width:1px;margin-left:10px;margin-top:20px;overflow:auto;height:260px;width:700px;'>");
			
			// Heading paragraphs are written empty; only their ids distinguish the four sections.
			w.println("<p class='emphasize' id='hdGeneralChartAttr'></p>");

			w.println("<table>");
			display(genAttributes);
			w.println("</table>");

			w.println("<p class='emphasize' id='hdLegendAttr'></p>");
			
			w.println("<table>");
			display(legendAttributes);
			w.println("</table>");

			w.println("<p class='emphasize' id='hdXaxisAttr'></p>");

			w.println("<table>");
			display(xaxisAttributes);
			w.println("</table>");

			w.println("<p class='emphasize' id='hdYaxisAttr'></p>");
			
			w.println("<table>");
			display(yaxisAttributes);
			w.println("</table>");

			w.println("</div>");
		} catch (Exception e) {
			// Any failure, including an IOException from the writer or an index error from a
			// malformed descriptor, becomes a JspException carrying only the localized message.
			throw new JspException(e.getLocalizedMessage());
		}
		// The tag has no body to evaluate; everything it shows is written above.
		return SKIP_BODY;
	}

	/**
	 * Attribute holen und ausgeben
	 * @throws IOException 
	 */
	private void display(String[][] attributes) throws IOException {
		// Each descriptor row becomes one table row, with the setting's name from entry 0 in the
		// first cell and a control chosen by the kind in entry 1. A kind other than text, select
		// or switch yields a row with only the name cell.
		for (int i = 0; i < attributes.length; i++) {
			w.println("<tr>");
			w.println("<td>" + attributes[i][0] + "</td>");
			if (attributes[i][1].equalsIgnoreCase("text")) {
				// For text settings, entry 2 is written as content between the input tags; all
				// shown descriptors leave it empty.
				w.println("<td><input type='text' class='textinput' size=40 id='chartAttr' name='" + attributes[i][0] + "'>" + attributes[i][2] + "</input></td>");	
			} else if (attributes[i][1].equalsIgnoreCase("select")) {
				w.println("<td><select id='chartAttr' name='" + attributes[i][0] + "'>");
				// Every select starts with an option whose value and text are both 'default',
				// placed before the listed choices.
				w.println("<option value='default'>default</option>");
				// From index 2, entries come in label/value pairs, so a select descriptor needs an
				// even count after the kind. For {"dataTable","select","no","dataTable:false",...}
				// the first listed option has value 'dataTable:false' and text 'no'. An odd count
				// makes j + 1 run past the array end.
				for (int j = 2; j < attributes[i].length; j += 2) {
					w.println("<option value='" + attributes[i][j + 1] + "'>" + attributes[i][j] + "</option>");
				}
				w.println("</select></td>");
			} else if (attributes[i][1].equalsIgnoreCase("switch")) {
				w.println("<td>");
				// Each entry from index 2 becomes one checkbox named after entry 0, with its own
				// text as its value. For xAxisOptions, seven checkboxes therefore share the name
				// 'xAxisOptions', and every checked one is submitted under it.
				for (int j = 2; j < attributes[i].length; j++) {
					w.println("<input type='checkbox' id='chartAttr' name='" + attributes[i][0] + "' value='" + attributes[i][j] + "'>" + attributes[i][j] + "</input>");
				}
				w.println("</td>");
			}
			w.println("</tr>");
		}
	}
}
