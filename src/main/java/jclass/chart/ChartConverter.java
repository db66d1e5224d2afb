/*
 * Reads a chart's string parameters and applies them to its first data view, header, footer,
 * legend, chart area, axes and series. getParams is the entry point. It stores the shared
 * converter in conv, attaches a data source, adds event triggers, then hands each component to a
 * helper with a key prefix such as "header" or "xaxis". Each helper builds keys as prefix plus dot
 * plus attribute, and most calls pass the component's current value as the converter's fallback.
 * Named settings are resolved through string and value arrays that are paired by index.
 */
package jclass.chart;

import java.io.StringBufferInputStream;

import jclass.bwt.JCContainer;
import jclass.util.JCConverter;

class ChartConverter {

  /**
   * Each *_strings array is paired by index with the *_values array after it, so a name at
   * position i maps to the value at position i. Both arrays must keep the same length and order.
   * This table is used for legend anchors and for axis title placement.
   */
  static final String anchor_strings[] = {
    "NORTHEAST", "NORTH", "NORTHWEST",
    "EAST", "WEST",
    "SOUTHEAST", "SOUTH", "SOUTHWEST",
  };
  static final int anchor_values[] = {
    17, 16, 18,
    1, 2,
    33, 32, 34,
  };

  /**
   * Shared by the header, footer, legend and chart area border settings.
   */
  static final String border_strings[] = {
    "NONE", "ETCHED_IN", "ETCHED_OUT",
    "IN", "OUT", "PLAIN",
    "FRAME_IN", "FRAME_OUT"
  };
  static final int border_values[] = {
    0, 1, 2,
    3, 4, 5,
    6, 7
  };

  static final String orientation_strings[] = {
    "HORIZONTAL", "VERTICAL"
  };
  static final int orientation_values[] = {
    0, 1
  };

  static final String originPlacement_strings[] = {
    "AUTOMATIC", "ZERO", "MIN", "MAX"
  };
  /**
   * The value order differs from the name order: ZERO maps to 3, MIN to 1 and MAX to 2. Reordering
   * one array without the other would silently swap meanings.
   */
  static final int originPlacement_values[] = {
    0, 3, 1, 2
  };

  static final String shape_strings[] = {
    "NONE", "DOT", "BOX", "TRIANGLE", "DIAMOND",
    "STAR", "VERT_LINE", "HORIZ_LINE", "CROSS", "CIRCLE", "SQUARE"
  };
  static final int shape_values[] = {
    0, 1, 2, 3, 4,
    5, 6, 7, 8, 9, 10
  };

  static final String adjust_strings[] = {
    "LEFT", "CENTER", "RIGHT"
  };
  static final int adjust_values[] = {
    0, 1, 2
  };

  static final String chartType_strings[] = {
    "PLOT", "SCATTER_PLOT", "BAR", "STACKING_BAR", "PIE"
  };
  /**
   * The values are not contiguous: BAR maps to 9, not 2, so an index into the names cannot stand
   * in for the value.
   */
  static final int chartType_values[] = {
    0, 1, 9, 10, 11
  };

  static final String rotation_strings[] = {
    "0", "90", "180", "270"
  };
  /**
   * The names are degree strings and the values are their positions 0 to 3, so "180" maps to 2.
   */
  static final int rotation_values[] = {
    0, 1, 2, 3
  };

  static final String annRotation_strings[] = {
    "NONE", "90", "270"
  };
  /**
   * There is no "180" entry, and "270" maps to 3, the same value rotation_values gives "270".
   * "NONE" maps to 0, like "0" in that table.
   */
  static final int annRotation_values[] = {
    0, 1, 3
  };

  static final String annotationMethod_strings[] = {
    "VALUE", "VALUE_LABELS", "TIME_LABELS", "POINT_LABELS"
  };
  static final int annotationMethod_values[] = {
    0, 1, 2, 3
  };

  static final String eventMod_strings[] = {
    "SHIFT", "CTRL", "ALT", "NONE"
  };
  /**
   * The NONE entry's value 0 is also the fallback every trigger passes to toEnum.
   */
  static final int eventMod_values[] = {
    1, 2, 8, 0
  };

  static final String placement_strings[] = {
    "AUTOMATIC", "ORIGIN", "MIN", "MAX", "VALUE_ANCHORED"
  };
  /**
   * ORIGIN maps to 5 and VALUE_ANCHORED to 4, again out of step with the name order.
   */
  static final int placement_values[] = {
    0, 5, 1, 2, 4
  };

  static final String timeUnit_strings[] = {
    "SECONDS", "MINUTES", "HOURS", "DAYS", "WEEKS", "MONTHS", "YEARS"
  };
  /**
   * The only long table, passed to toEnum together with getTimeUnit's value as the fallback. Each
   * entry is a length in milliseconds. For example, HOURS is 60 × 60 × 1000 = 3600000, MONTHS is
   * 31 × 86400000 and YEARS is 365 × 86400000.
   */
  static final long timeUnit_values[] = {
    1000L,
    60000L,
    3600000L,
    86400000L,
    604800000L,
    2678400000L,
    31536000000L
  };

  static final String fillPattern_strings[] = {
    "NONE", "SOLID", "PER_25", "PER_50", "PER_75",
    "HORIZ_STRIPE", "VERT_STRIPE", "STRIPE_45", "STRIPE_135",
    "DIAG_HATCHED", "CROSS_HATCHED"
  };
  static final int fillPattern_values[] = {
    0, 1,
    2, 3, 4,
    5, 6,
    7, 8,
    9, 10
  };

  static final String linePattern_strings[] = {
    "NONE", "SOLID", "LONG_DASH", "SHORT_DASH", "LSL_DASH", "DASH_DOT"
  };
  static final int linePattern_values[] = {
    0, 1, 2,
    3, 4,
    5
  };

  static final String angleUnit_strings[] = {
    "DEGREES", "RADIANS", "GRADS"
  };
  /**
   * Values start at 1, not 0, so DEGREES maps to 1.
   */
  static final int angleUnit_values[] = {
    1, 2, 3
  };

  /**
   * Shared converter that every helper below reads. It stays null until getParams assigns it, so
   * the helpers only work after getParams has run.
   */
  static JCConverter conv;

  // get all parameters from the chart

  static void getParams(JCChart chart) {
    // Must come before any use of conv, here or in the helpers that getParams calls below.
    conv = JCContainer.getConverter();
    // Only view 0 is configured. Its axes are the ones passed to getAxisParams at the end.
    ChartDataView view = chart.getDataView(0);

    InputStreamDataSource ds = null;
    // "data" takes precedence: "dataFile" is consulted only when "data" is absent.
    String s = chart.getParam("data");
    if (s == null) {
      s = chart.getParam("dataFile");
      if (s == null) {
        System.err.println("no data or dataFile parameter");
      }
      else {
        try {
          // The dataFile value is resolved against the applet's document base, so a relative name
          // is read from beside the page.
          ds = new URLDataSource(chart.getApplet().getDocumentBase(), s);
        }
        catch (Exception e) {
          System.err.println("Error reading in 'dataFile' parameter");
          // Reset so that a failed construction is reported by the null check below instead of
          // leaving a partial source.
          ds = null;
        }
      }
    }
    else {
      try {
        // Inline data is read from the parameter text itself, wrapped as an input stream.
        ds = new InputStreamDataSource(new StringBufferInputStream(s));
      }
      catch (Exception e) {
        System.err.println("Error reading in 'data' parameter");
        ds = null;
      }
    }
    // If both parameters are missing, two messages are printed: "no data or dataFile parameter"
    // and then this one. setDataSource is never called in that case.
    if (ds == null) {
      System.err.println("no data source!");
    }
    else {
      view.setDataSource(ds);
    }

    // trigger actions: 0 = rotate, 1 = zoom, 2 = translate
    s = chart.getParam("rotateTrigger");
    // Each trigger parameter that is present adds its own trigger. Setting all three keys yields
    // three triggers, with actions 0, 1 and 2.
    if (s != null) {
      EventTrigger trig = chart.addTrigger();
      // A modifier name that does not match falls back to 0, the value of NONE.
      int mods = conv.toEnum(s, "rotate trigger",
                             eventMod_strings, eventMod_values, 0);
      trig.setModifiers(mods);
      trig.setAction(0);
    }
    s = chart.getParam("zoomTrigger");
    if (s != null) {
      EventTrigger trig = chart.addTrigger();
      int mods = conv.toEnum(s, "zoom trigger",
                             eventMod_strings, eventMod_values, 0);
      trig.setModifiers(mods);
      trig.setAction(1);
    }
    s = chart.getParam("translateTrigger");
    if (s != null) {
      EventTrigger trig = chart.addTrigger();
      int mods = conv.toEnum(s, "translate trigger",
                             eventMod_strings, eventMod_values, 0);
      trig.setModifiers(mods);
      trig.setAction(2);
    }

    // View-wide settings use the "data." prefix, with the view's current values as fallbacks.
    view.setIsInverted(conv.toBoolean(chart.getParam("data.isInverted"),
                                      view.getIsInverted()));
    view.setChartType(conv.toEnum(chart.getParam("data.chartType"),
                                  "chart type",
                                  chartType_strings, chartType_values,
                                  view.getChartType()));
    view.setIsShowingInLegend(conv.toBoolean(chart.getParam("data.isShowingInLegend"),
                              view.getIsShowingInLegend()));

    String labels = chart.getParam("data.pointLabels");
    if (labels != null) {
      // Only applied when the key is present, so existing point labels survive otherwise.
      view.setPointLabels(JCConverter.toStringList(labels));
    }

    // The loop bound is read after the data source is attached. Keys are 1-based: the series at
    // index 0 reads "data.series1.line.color" and similar keys.
    for (int i=0; i<view.getNumSeries(); i++) {
      getSeriesParams(chart, view.getSeries(i), "data.series" + (i+1));
    }

    // Header and footer share one helper and differ only in their prefix.
    getTitleParams(chart, chart.getHeader(), "header");
    getTitleParams(chart, chart.getFooter(), "footer");
    getLegendParams(chart, chart.getLegend(), "legend");
    getChartAreaParams(chart, chart.getChartArea(), "chartArea");

    // The axes come from view 0, and each reads its own prefix, "xaxis" or "yaxis".
    JCAxis xAxis = view.getXAxis();
    JCAxis yAxis = view.getYAxis();
    getAxisParams(chart, xAxis, "xaxis");
    getAxisParams(chart, yAxis, "yaxis");
  }

  // get a title (header/footer) up out of the applet parameters

  static void getTitleParams(JCChart chart, JCTitle title, String pref) {
    // The text is passed exactly as read, with no fallback to the current text.
    title.getLabel().setText(chart.getParam(pref+".text"), true);
    // Each value passed to conv is the current setting, so that setting is what the converter
    // receives to fall back on.
    title.setFont(conv.toFont(chart.getParam(pref+".font"), title.getFont()));
    title.setBackground(conv.toColor(chart.getParam(pref+".background"),
                                     title.getBackground()));
    title.setForeground(conv.toColor(chart.getParam(pref+".foreground"),
                                     title.getForeground()));
    title.setIsShowing(conv.toBoolean(chart.getParam(pref+".isShowing"),
                                      title.getIsShowing()));
    // The description is built from the prefix, giving "header border type" or "footer border
    // type".
    title.setBorderType(conv.toEnum(chart.getParam(pref+".borderType"),
                                    pref+" border type", 
                                    border_strings, border_values,
                                    title.getBorderType()));
    // Border width is a plain integer with the current width as fallback.
    title.setBorderWidth(conv.toInt(chart.getParam(pref+".borderWidth"),
                                    title.getBorderWidth()));
    // Position and size are set only when their key exists. The fallback passed here is 0, not the
    // current value as above, so the setter is not called at all for an absent key.
    if (chart.getParam(pref+".top") != null) {
      title.setTop(conv.toInt(chart.getParam(pref+".top"), 0));
    }
    if (chart.getParam(pref+".left") != null) {
      title.setLeft(conv.toInt(chart.getParam(pref+".left"), 0));
    }
    if (chart.getParam(pref+".width") != null) {
      title.setWidth(conv.toInt(chart.getParam(pref+".width"), 0));
    }
    if (chart.getParam(pref+".height") != null) {
      title.setHeight(conv.toInt(chart.getParam(pref+".height"), 0));
    }
  }
  
  // get the legend up out of the applet parameters

  static void getLegendParams(JCChart chart, JCLegend legend, String pref) {
    // Same key scheme as titles, under the "legend" prefix.
    legend.setFont(conv.toFont(chart.getParam(pref+".font"),
                               legend.getFont()));
    legend.setBackground(conv.toColor(chart.getParam(pref+".background"),
                                      legend.getBackground()));
    legend.setForeground(conv.toColor(chart.getParam(pref+".foreground"),
                                      legend.getForeground()));
    // Uses the anchor table, so "SOUTHWEST" maps to 34. The description is fixed as "legend
    // anchor" whatever the prefix is.
    legend.setAnchor(conv.toEnum(chart.getParam(pref+".anchor"),
                                 "legend anchor",
                                 anchor_strings, anchor_values,
                                 legend.getAnchor()));
    // Only HORIZONTAL (0) and VERTICAL (1) are accepted names.
    legend.setOrientation(conv.toEnum(chart.getParam(pref+".orientation"),
                                      "legend orientation",
                                      orientation_strings, orientation_values,
                                      legend.getOrientation()));
    legend.setIsShowing(conv.toBoolean(chart.getParam(pref+".isShowing"),
                                       legend.getIsShowing()));
    legend.setBorderType(conv.toEnum(chart.getParam(pref+".borderType"),
                                     pref+" border type", 
                                     border_strings, border_values,
                                     legend.getBorderType()));
    legend.setBorderWidth(conv.toInt(chart.getParam(pref+".borderWidth"),
                                    legend.getBorderWidth()));
    // As with titles, geometry is applied only when its key is given, with 0 as fallback.
    if (chart.getParam(pref+".top") != null) {
      legend.setTop(conv.toInt(chart.getParam(pref+".top"), 0));
    }
    if (chart.getParam(pref+".left") != null) {
      legend.setLeft(conv.toInt(chart.getParam(pref+".left"), 0));
    }
    if (chart.getParam(pref+".width") != null) {
      legend.setWidth(conv.toInt(chart.getParam(pref+".width"), 0));
    }
    if (chart.getParam(pref+".height") != null) {
      legend.setHeight(conv.toInt(chart.getParam(pref+".height"), 0));
    }
  }
  
  // get the chartArea up out of the applet parameters

  static void getChartAreaParams(JCChart chart, JCChartArea area,
                                 String pref) {
    // Outer colours, visibility and border use the "chartArea" prefix, like the title and legend
    // helpers.
    area.setBackground(conv.toColor(chart.getParam(pref+".background"),
                                    area.getBackground()));
    area.setForeground(conv.toColor(chart.getParam(pref+".foreground"),
                                    area.getForeground()));
    area.setIsShowing(conv.toBoolean(chart.getParam(pref+".isShowing"),
                                     area.getIsShowing()));
    area.setBorderType(conv.toEnum(chart.getParam(pref+".borderType"),
                                   pref+" border type", 
                                   border_strings, border_values,
                                   area.getBorderType()));
    area.setBorderWidth(conv.toInt(chart.getParam(pref+".borderWidth"),
                                   area.getBorderWidth()));

    // Accepts the same boolean text as the other isShowing keys.
    area.setAxisBoundingBox(conv.toBoolean(chart.getParam(pref+".axisBoundingBox"),
                                           area.getAxisBoundingBox()));
    // Plot-area keys nest one level deeper, for example "chartArea.plotArea.left". Unlike the
    // outer top/left block below, these setters always run, with the current value as fallback.
    area.getPlotArea().setForeground(conv.toColor(chart.getParam(pref+".plotArea.foreground"),
                                                  area.getPlotArea().getForeground()));
    area.getPlotArea().setBackground(conv.toColor(chart.getParam(pref+".plotArea.background"),
                                                  area.getPlotArea().getBackground()));
    area.getPlotArea().setLeft(conv.toInt(chart.getParam(pref+".plotArea.left"),
                                          area.getPlotArea().getLeft()));
    area.getPlotArea().setRight(conv.toInt(chart.getParam(pref+".plotArea.right"),
                                           area.getPlotArea().getRight()));
    area.getPlotArea().setTop(conv.toInt(chart.getParam(pref+".plotArea.top"),
                                         area.getPlotArea().getTop()));
    area.getPlotArea().setBottom(conv.toInt(chart.getParam(pref+".plotArea.bottom"),
                                            area.getPlotArea().getBottom()));
    // Depth, elevation and rotation are plain integers. angleUnit is set separately below from its
    // own key.
    area.setDepth(conv.toInt(chart.getParam(pref+".depth"), area.getDepth()));
    area.setElevation(conv.toInt(chart.getParam(pref+".elevation"),
                                 area.getElevation()));
    area.setRotation(conv.toInt(chart.getParam(pref+".rotation"),
                                area.getRotation()));
    // DEGREES maps to 1, RADIANS to 2 and GRADS to 3.
    area.setAngleUnit(conv.toEnum(chart.getParam(pref+".angleUnit"),
                                  pref+" angle unit", 
                                  angleUnit_strings, angleUnit_values,
                                  area.getAngleUnit()));
    area.setFastAction(conv.toBoolean(chart.getParam(pref+".fastAction"),
                                      area.getFastAction()));

    // The outer geometry follows the title and legend rule: applied only when present, with 0 as
    // fallback.
    if (chart.getParam(pref+".top") != null) {
      area.setTop(conv.toInt(chart.getParam(pref+".top"), 0));
    }
    if (chart.getParam(pref+".left") != null) {
      area.setLeft(conv.toInt(chart.getParam(pref+".left"), 0));
    }
    if (chart.getParam(pref+".width") != null) {
      area.setWidth(conv.toInt(chart.getParam(pref+".width"), 0));
    }
    if (chart.getParam(pref+".height") != null) {
      area.setHeight(conv.toInt(chart.getParam(pref+".height"), 0));
    }
  }
  
  // clobber the axis attributes from the input parameters

  static void getAxisParams(JCChart chart, JCAxis axis, String pref) {
    ((ChartRegion)axis).setIsShowing(conv.toBoolean(chart.getParam(pref+".isShowing"),
                                     ((ChartRegion)axis).getIsShowing()));
    // The setters from here to originPlacement always run, re-applying the current value when the
    // key is absent.
    axis.setIsLogarithmic(conv.toBoolean(chart.getParam(pref+".isLogarithmic"),
                                         axis.getIsLogarithmic()));
    // The annotation rotation table has no "180", so that name does not match and falls back to
    // the current rotation.
    axis.setAnnotationRotation(conv.toEnum(chart.getParam(pref+".annotationRotation"),
                                           pref+" annotation rotation",
                                           annRotation_strings,
                                           annRotation_values,
                                           axis.getAnnotationRotation()));
    axis.setAnnotationMethod(conv.toEnum(chart.getParam(pref+".annotationMethod"),
                                         pref+" annotation method",
                                         annotationMethod_strings,
                                         annotationMethod_values,
                                         axis.getAnnotationMethod()));
    axis.setPlacement(conv.toEnum(chart.getParam(pref+".placement"),
                                  pref+" placement",
                                  placement_strings, placement_values,
                                  axis.getPlacement()));
    // The placement location is parsed as a double, alongside placement above.
    axis.setPlacementLocation(conv.toDouble(chart.getParam(pref+".placementLocation"),
                                            axis.getPlacementLocation()));
    // The time base fallback is the axis's current time base.
    axis.setTimeBase(conv.toDate(chart.getParam(pref+".timeBase"),
                                 axis.getTimeBase()));
    // The unit is resolved through the long timeUnit table, so "DAYS" gives 86400000.
    axis.setTimeUnit(conv.toEnum(chart.getParam(pref+".timeUnit"),
                                 pref+" time unit",
                                 timeUnit_strings, timeUnit_values,
                                 axis.getTimeUnit()));
    String s;
    // From here the setters run only when the key is present, so bounds, precision and spacing are
    // not re-applied otherwise. The time format string is used exactly as read.
    if ((s = chart.getParam(pref+".timeFormat")) != null)
      axis.setTimeFormat(s);
    // For example, "xaxis.min" set to "10" gives setMin(10.0). If the key is missing, setMin is
    // not called.
    if ((s = chart.getParam(pref+".min")) != null)
      axis.setMin(conv.toDouble(s, axis.getMin()));
    if ((s = chart.getParam(pref+".max")) != null)
      axis.setMax(conv.toDouble(s, axis.getMax()));
    if ((s = chart.getParam(pref+".precision")) != null)
      axis.setPrecision(conv.toInt(s, axis.getPrecision()));
    if ((s = chart.getParam(pref+".tickSpacing")) != null)
      axis.setTickSpacing(conv.toDouble(s, axis.getTickSpacing()));
    if ((s = chart.getParam(pref+".numSpacing")) != null)
      axis.setNumSpacing(conv.toDouble(s, axis.getNumSpacing()));
    if ((s = chart.getParam(pref+".origin")) != null)
      axis.setOrigin(conv.toDouble(s, axis.getOrigin()));
    // The origin placement uses the reordered table, so "ZERO" gives 3.
    axis.setOriginPlacement(conv.toEnum(chart.getParam(pref+".originPlacement"),
                                        pref+" origin placement",
                                        originPlacement_strings,
                                        originPlacement_values,
                                        axis.getOriginPlacement()));

    // A title is created and attached when the axis has none, so the title settings below always
    // have a target.
    JCAxisTitle title = axis.getTitle();
    if (title == null) {
      axis.setTitle(title = new JCAxisTitle());
    }
    if ((s = chart.getParam(pref+".title.text")) != null)
      title.setText(s, true);
    // Title placement reuses the anchor table, so "NORTH" gives 16.
    title.setPlacement(conv.toEnum(chart.getParam(pref+".title.placement"),
                                   pref+" title placement",
                                   anchor_strings,anchor_values,
                                   title.getPlacement()));
    title.setAdjust(conv.toEnum(chart.getParam(pref+".title.adjust"),
                                pref+" title adjust",
                                adjust_strings, adjust_values,
                                title.getAdjust()));
    // The rotation uses the full 0/90/180/270 table, unlike annotationRotation above.
    title.setRotation(conv.toEnum(chart.getParam(pref+".title.rotation"),
                                  pref+" title rotation",
                                  rotation_strings, rotation_values,
                                  title.getRotation()));

    axis.setGridIsShowing(conv.toBoolean(chart.getParam(pref+".gridIsShowing"),
                                         axis.getGridIsShowing()));
    // Grid spacing, like the bounds, is applied only when given.
    if ((s = chart.getParam(pref+".gridSpacing")) != null)
      axis.setGridSpacing(conv.toDouble(s, axis.getGridSpacing()));
    // The line style is changed through the reference returned by getGridStyle, with no setter
    // call back on the axis.
    JCLineStyle linestyle = axis.getGridStyle().getLineStyle();
    linestyle.setColor(conv.toColor(chart.getParam(pref+".gridColor"),
                                    linestyle.getColor()));
    // The entries alternate between value and label, and each pair is added to the axis's value
    // labels.
    if ((s = chart.getParam(pref+".valueLabels")) != null) {
      // list holds value/label pairs
      String[] list = JCConverter.toStringList(s);
      // The i+1 bound drops a trailing unpaired entry. A list of "1","Low","5" adds only (1.0,
      // "Low"), because at i=2 the test 3<3 fails. A value that cannot be parsed is given 0 as its
      // fallback.
      for (int i=0; i+1<list.length; i+=2) {
        axis.addValueLabel(new JCValueLabel(conv.toDouble(list[i], 0),
                                            list[i+1]));
      }
    }
    // isEditable is set last, with the current value as fallback.
    axis.setIsEditable(conv.toBoolean(chart.getParam(pref+".isEditable"),
                                      axis.getIsEditable()));
  }

  // clobber the series style and attributes with values from the input parameters

  static void getSeriesParams(JCChart chart,
                              ChartDataViewSeries series, String pref) {
    // The style object is edited in place through the returned reference, as with the grid line
    // style.
    JCChartStyle style = series.getStyle();
    style.setLineColor(conv.toColor(chart.getParam(pref+".line.color"),
                                    style.getLineColor()));
    style.setLineWidth(conv.toInt(chart.getParam(pref+".line.width"),
                                  style.getLineWidth()));
    style.setSymbolColor(conv.toColor(chart.getParam(pref+".symbol.color"),
                                      style.getSymbolColor()));
    // Uses the shape table, so "CIRCLE" gives 9.
    style.setSymbolShape(conv.toEnum(chart.getParam(pref+".symbol.shape"),
                                     pref+" symbol shape",
                                     shape_strings, shape_values,
                                     style.getSymbolShape()));
                              
    style.setSymbolSize(conv.toInt(chart.getParam(pref+".symbol.size"),
                                   style.getSymbolSize()));
    style.setFillColor(conv.toColor(chart.getParam(pref+".fill.color"),
                                    style.getFillColor()));
    // toImage also receives the chart, along with the key value and the current fill image.
    style.setFillImage(conv.toImage(chart,
                                    chart.getParam(pref+".fill.image"),
                                    style.getFillImage()));

    // These three flags always run, with the current values as fallbacks.
    series.setIsShowing(conv.toBoolean(chart.getParam(pref+".isShowing"),
                                      series.getIsShowing()));
    series.setIsIncluded(conv.toBoolean(chart.getParam(pref+".isIncluded"),
                                      series.getIsIncluded()));
    series.setIsShowingInLegend(conv.toBoolean(chart.getParam(pref+".isShowingInLegend"),
                                      series.getIsShowingInLegend()));

    String s;
    // The point range and label are set only when their keys exist. firstPoint and lastPoint fall
    // back to the current values.
    if ((s = chart.getParam(pref+".firstPoint")) != null)
      series.setFirstPoint(conv.toInt(s, series.getFirstPoint()));
    if ((s = chart.getParam(pref+".lastPoint")) != null)
      series.setLastPoint(conv.toInt(s, series.getLastPoint()));
    // The label is used as read, with no conversion.
    if ((s = chart.getParam(pref+".label")) != null)
      series.setLabel(s);
  }
}
