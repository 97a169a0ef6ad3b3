package com.calnera.swabidu;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int babystift = 2130837504;
        public static final int btn_custom = 2130837505;
        public static final int btn_red9 = 2130837506;
        public static final int btn_swabidu = 2130837507;
        public static final int dapse = 2130837508;
        public static final int dreirad = 2130837509;
        public static final int getiei = 2130837510;
        public static final int glatz = 2130837511;
        public static final int hexe = 2130837512;
        public static final int hicks = 2130837513;
        public static final int icon = 2130837514;
        public static final int klappa = 2130837515;
        public static final int logo = 2130837516;
        public static final int muetzchenblau = 2130837517;
        public static final int muetzchengruen = 2130837518;
        public static final int snief = 2130837519;
        public static final int sniefmitgeti = 2130837520;
        public static final int splash = 2130837521;
        public static final int swabidu = 2130837522;
        public static final int tausch2 = 2130837523;
        public static final int tauschen = 2130837524;
        public static final int woerga = 2130837525;
        public static final int wurlimitbuch = 2130837526;
        public static final int wuschel = 2130837527;
        public static final int wuschel_icon = 2130837528;
    }

    public static final class id {
        public static final int ImageView01 = 2130968617;
        public static final int bild11 = 2130968576;
        public static final int bild12 = 2130968577;
        public static final int bild13 = 2130968578;
        public static final int bild14 = 2130968579;
        public static final int bild15 = 2130968580;
        public static final int bild16 = 2130968581;
        public static final int bild21 = 2130968582;
        public static final int bild22 = 2130968583;
        public static final int bild23 = 2130968584;
        public static final int bild24 = 2130968585;
        public static final int bild25 = 2130968586;
        public static final int bild26 = 2130968587;
        public static final int bild31 = 2130968588;
        public static final int bild32 = 2130968589;
        public static final int bild33 = 2130968590;
        public static final int bild34 = 2130968591;
        public static final int bild35 = 2130968592;
        public static final int bild36 = 2130968593;
        public static final int bild41 = 2130968594;
        public static final int bild42 = 2130968595;
        public static final int bild43 = 2130968596;
        public static final int bild44 = 2130968597;
        public static final int bild45 = 2130968598;
        public static final int bild46 = 2130968599;
        public static final int bild51 = 2130968600;
        public static final int bild52 = 2130968601;
        public static final int bild53 = 2130968602;
        public static final int bild54 = 2130968603;
        public static final int bild55 = 2130968604;
        public static final int bild56 = 2130968605;
        public static final int bild61 = 2130968606;
        public static final int bild62 = 2130968607;
        public static final int bild63 = 2130968608;
        public static final int bild64 = 2130968609;
        public static final int bild65 = 2130968610;
        public static final int bild66 = 2130968611;
        public static final int dialog_about = 2130968612;
        public static final int dialog_alert = 2130968613;
        public static final int dialog_alertquestion = 2130968614;
        public static final int dialog_captcha = 2130968615;
        public static final int dialog_login = 2130968616;
        public static final int button_leicht = 2130968618;
        public static final int button_mittel = 2130968619;
        public static final int button_schwer = 2130968620;
        public static final int button_schwer2 = 2130968621;
        public static final int mainlayout = 2130968622;
        public static final int webview = 2130968623;
        public static final int titel = 2130968624;
        public static final int klicks = 2130968625;
        public static final int layout = 2130968626;
    }

    public static final class layout {
        public static final int main = 2130903040;
        public static final int mainweb = 2130903041;
        public static final int memory = 2130903042;
        public static final int splashscreen = 2130903043;
    }

    public static final class string {
        public static final int Dialog_Error_Titel = 2131034112;
        public static final int Dialog_Success_Titel = 2131034113;
        public static final int app_name = 2131034114;
        public static final int dialog_button_ok = 2131034115;
        public static final int dialog_titel_confirm = 2131034116;
        public static final int titel_gratulation = 2131034117;
    }

    public static final class style {
        public static final int Button = 2131099648;
        public static final int CustomButton = 2131099649;
        public static final int SplashScreen = 2131099650;
    }
}
