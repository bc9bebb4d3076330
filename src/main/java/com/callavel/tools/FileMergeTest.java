/*
 * Builds four merged JavaScript bundles from fixed lists of paths under a local test directory,
 * then prints the total elapsed time. Each static array lists its input files in the order they
 * are concatenated. main passes each array, with a base directory and an output name, to
 * FileMerger: its constructor prefixes every entry in place, and its run call writes the output.
 * The merges run one after another inside one try block, so an IOException in any of them skips
 * the merges after it, while the timing line still prints.
 */
package com.callavel.tools;

import java.io.IOException;

public class FileMergeTest {

	public static void main(String[] args) {
		// Wall-clock start; the printed figure covers all four merges, including one that ended in
		// an exception.
		long begin = System.currentTimeMillis();
		try {
			// The directory and the output name are joined by plain concatenation. ".\\test\\" +
			// "merged\\base.js" gives .\test\merged\base.js, and ".\\test" + "\\merged\\form.js"
			// below gives the same path shape, so one of the two pieces supplies the separator.
			new FileMerger(".\\test\\", BASE_FILES, "merged\\base.js").run();
			new FileMerger(".\\test", FORM_FILES, "\\merged\\form.js").run();
			new FileMerger(".\\test", ATTA_FILES, "\\merged\\atta.js").run();
			new FileMerger(".\\test", FLOW_FILES, "\\merged\\flow.js").run();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("spent : " + (System.currentTimeMillis() - begin) + "ms");
	}

	/**
	 * The constructor prefixes each name with .\test\, so common_utils.js is read from
	 * .\test\common_utils.js; after main runs, these arrays hold the prefixed paths.
	 */
	static String[] BASE_FILES = { "common_utils.js", "dynamic_common.js", "xbl.js" };

	/**
	 * Mixing "\\" and "/" gives paths such as .\test/callavelXForms/..., and Windows accepts both
	 * separators.
	 */
	static String[] FORM_FILES = { "\\justepXForms\\xsltforms\\xsltforms.js", "/callavelXForms/dhtmlx/dhtmlxGrid/dhtmlxcommon.js",
			"/callavelXForms/dhtmlx/dhtmlxGrid/dhtmlxgrid.js", "/callavelXForms/dhtmlx_ext/dhtmlxGrid/dhtmlxgrid.js",
			"/callavelXForms/dhtmlx/dhtmlxGrid/dhtmlxgridcell.js", "/callavelXForms/dhtmlx/dhtmlxGrid/ext/dhtmlxgrid_filter.js",
			"/callavelXForms/dhtmlx_ext/dhtmlxGrid/ext/dhtmlxgrid_filter.js", "/callavelXForms/dhtmlx/dhtmlxGrid/ext/dhtmlxgrid_srnd.js",
			"/callavelXForms/dhtmlx_ext/dhtmlxGrid/ext/dhtmlxgrid_srnd.js", "/callavelXForms/dhtmlx/dhtmlxGrid/excells/dhtmlxgrid_excell_grid.js",
			"/callavelXForms/callavel/gridStore.js", "/callavelXForms/callavel/simpleStore.js", "/callavelXForms/callavel/common.js",
			"/callavelXForms/callavel/biz.js", "/callavelXForms/dhtmlx/dhtmlxGrid/ext/dhtmlxgrid_ssc.js",
			"/callavelXForms/dhtmlx_ext/dhtmlxGrid/excells/dhtmlxgrid_excell_select.js",
			"/callavelXForms/dhtmlx_ext/dhtmlxGrid/excells/dhtmlxgrid_excell_input.js",
			"/callavelXForms/dhtmlx_ext/dhtmlxGrid/excells/dhtmlxgrid_excell_inputbtn.js",
			"/callavelXForms/dhtmlx_ext/dhtmlxGrid/excells/dhtmlxgrid_excell_html.js",
			"/callavelXForms/dhtmlx/dhtmlxCalendar/dhtmlxcalendar.js",
			"/callavelXForms/dhtmlx/dhtmlxGrid/excells/dhtmlxgrid_excell_dhxcalendar.js",
			"/callavelXForms/dhtmlx_ext/dhtmlxGrid/excells/dhtmlxgrid_excell_dateTime.js",
			"/callavelXForms/dhtmlx_ext/dhtmlxGrid/excells/dhtmlxgrid_excell_date.js", "/callavelXForms/dhtmlx/dhtmlxGrid/ext/dhtmlxgrid_hmenu.js",
			"/callavelXForms/dhtmlx_ext/dhtmlxGrid/ext/dhtmlxgrid_hmenu.js", "/callavelXForms/dhtmlx/dhtmlxGrid/ext/dhtmlxgrid_drag.js",
			"/callavelXForms/dhtmlx/dhtmlxGrid/dhtmlxtreegrid.js", "/callavelXForms/dhtmlx_ext/dhtmlxGrid/dhtmlxtreegrid.js",
			"/callavelXForms/dhtmlx/dhtmlxGrid/ext/dhtmlxtreegrid_lines.js", "/callavelXForms/dhtmlx/dhtmlxGrid/ext/dhtmlxtreegrid_filter.js",
			"/callavelXForms/dhtmlx/dhtmlxMenu/dhtmlxmenu.js", "/callavelXForms/dhtmlx_ext/dhtmlxMenu/dhtmlxmenu.js",
			"/callavelXForms/dhtmlx_ext/dhtmlxGrid/excells/dhtmlxgrid_excell_checkbox.js",
			"/callavelXForms/dhtmlx/dhtmlxGrid/excells/dhtmlxgrid_excell_cntr.js", "/ops/fckeditor/fckeditor.js",
			"/callavelXForms/dhtmlx/dhtmlxToolbar/dhtmlxtoolbar.js", "/callavelXForms/dhtmlx/dhtmlxEditor/dhtmlxeditor.js",
			"/callavelXForms/dhtmlx_ext/dhtmlxEditor/dhtmlxeditor.js", "/callavelXForms/dhtmlx/dhtmlxWindows/dhtmlxwindows.js",
			"/callavelXForms/dhtmlx/dhtmlxTabbar/dhtmlxtabbar.js", "/callavelXForms/dhtmlx_ext/dhtmlxTabbar/dhtmlxtabbar.js",
			"/callavelXForms/dhtmlx/dhtmlxTabbar/dhtmlxtabbar_start.js", "/callavelXForms/dhtmlx/dhtmlxTabbar/ext/dhtmlxtabbar_wins.js",
			"/callavelXForms/callavel/xsltformsExt.js", "/callavelXForms/callavel/utils.js"

	};
	
	/**
	 * Files go into atta.js in this order; blank lines in the initializer only group entries and
	 * add nothing to the output.
	 */
	static String[] ATTA_FILES = {
			"/UI/system/utils_client/common/json.js",
			"/UI/system/utils_client/common/base64.js",
			"/UI/system/utils_client/common/office_viewer.js",
			"/uploader/doc_utils.js",

			"/uploader/yahoo_min.js",
			"/uploader/yahoo_dom_event.js",
			"/uploader/element_beta_min.js",
			"/uploader/uploader_experimental_min.js",
			"/uploader/progress_table.js"
	};
	
	/**
	 * dojo.js.uncompressed.js comes first, so its bytes lead flow.js, followed by the gfx files
	 * and then the flowchart scripts in listed order.
	 */
	static String[] FLOW_FILES = {
			"/UI/system/js/dojo/dojo/dojo.js.uncompressed.js",

			"/UI/system/js/dojo/dojox/gfx/_base.js",
			"/UI/system/js/dojo/dojox/gfx/matrix.js",

			"/UI/system/js/dojo/dojox/gfx/shape.js",
			"/UI/system/js/dojo/dojox/gfx/path.js",
			"/UI/system/js/dojo/dojox/gfx/silverlight.js",
			"/UI/system/js/dojo/dojox/gfx/svg.js",
			"/UI/system/js/dojo/dojox/gfx/vml.js",

			"/UI/system/js/flowChartJs_new/json.js",
			"/UI/system/js/flowChartJs_new/base.js",
			"/UI/system/js/flowChartJs_new/Observable.js",
			"/UI/system/js/flowChartJs_new/Route.js",
			"/UI/system/js/flowChartJs_new/graphics.js",
			"/UI/system/js/flowChartJs_new/Canvas.js",
			"/UI/system/js/flowChartJs_new/Diagram.js",
			"/UI/system/js/flowChartJs_new/ProcessTrajectoryView.js",

			"/UI/system/components_client/flow_track/flow_track.js"
	};
}
