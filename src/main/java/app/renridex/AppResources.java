/*
 * Groups integer resource ids into nested holder classes, one per resource type, so other code can
 * refer to a view, layout, string, xml, style, drawable, font or mipmap resource by name. Every
 * holder has a private constructor and only static fields, so none is ever instantiated. The
 * fields are static but not final, so they are not compile-time constants and cannot be used as
 * switch case labels.
 */
package app.renridex;

/** Generated resource ids. */
public final class AppResources {
    private AppResources() {}

    public static final class id {
        private id() {}

        public static int w_root = 2131296358;
        public static int w_button = 2131296357;
        public static int w_state = 2131296359;
        public static int w_timer = 2131296360;
    }

    public static final class layout {
        private layout() {}

        public static int widget_nap = 2131427337;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131623937;
        public static int widget_name = 2131624043;
    }

    public static final class xml {
        private xml() {}

        public static int nap_widget_info = 2131820545;
        public static int shared_files = 2131820546;
    }

    public static final class style {
        private style() {}

        public static int Theme_Renridex = 2131689482;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_bg = 2131165211;
        public static int ic_launcher_fg = 2131165212;
        public static int ic_launcher_mono = 2131165213;

        /**
         * The ids in this group do not follow declaration order, so related icons such as play and
         * pause must always be looked up by name, never by an offset from a neighbour.
         */
        public static int ic_play = 2131165216;
        public static int ic_pause = 2131165215;
        public static int ic_sound = 2131165217;
        public static int ic_sun = 2131165219;
        public static int ic_moon = 2131165214;

        public static int w_card = 2131165234;
        public static int w_btn = 2131165233;

        public static int ic_stop = 2131165218;
    }

    public static final class font {
        private font() {}

        public static int bricolage_big = 2131230721;
        public static int bricolage_800 = 2131230720;
        public static int figtree_400 = 2131230722;
        public static int figtree_600 = 2131230723;
        public static int figtree_700 = 2131230724;
        public static int figtree_800 = 2131230725;
    }

    /** Launcher mipmap resources. */
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131492864;
    }
}
