package com.veltetia.echo30;

/**
 * R.java - Android 资源索引
 * 
 * 此文件声明了应用程序中使用的所有资源 ID 常量。
 * 它是应用程序资源系统与代码之间的桥梁。
 */
public final class R {
    private R() {}
    
    // 主题样式资源
    public static final class style {
        private style() {}
        public static int Theme_VelteTia = 2131361801;
    }
    
    // 字符串资源
    public static final class string {
        private string() {}
        public static int app_name = 2131296257;
    }
    
    // 颜色资源
    public static final class color {
        private color() {}
        public static int white = 2130837513;
        public static int black = 2130837506;
        public static int veltetia_indigo = 2130837514;
        public static int veltetia_orange = 2130837515;
        public static int veltetia_slate_900 = 2130837517;
        public static int veltetia_slate_800 = 2130837516;
    }
    
    // 可绘制资源
    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 2130968583;
        public static int ic_launcher_foreground = 2130968584;
    }
    
    // Mipmap 资源（启动图标）
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131230720;
        public static int ic_launcher_round = 2131230721;
    }
    
    // XML 配置资源
    public static final class xml {
        private xml() {}
        public static int data_extraction_rules = 2131492865;
        public static int backup_rules = 2131492864;
    }
}
