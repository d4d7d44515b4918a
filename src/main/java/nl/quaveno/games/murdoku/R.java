package nl.quaveno.games.murdoku;

public final class R {
  private R() {}

  public static final class drawable {
    public static int obj_auto = 0x7f040014;

    public static int obj_band = 0x7f040015;

    public static int obj_bloem = 0x7f040016;

    public static int obj_bonsai = 0x7f040017;

    public static int obj_cactus = 0x7f040018;

    public static int obj_emmer = 0x7f040019;

    public static int obj_gieter = 0x7f04001a;

    public static int obj_kampvuur = 0x7f04001b;

    public static int obj_kassalade = 0x7f04001c;

    public static int obj_kast = 0x7f04001d;

    public static int obj_kist = 0x7f04001e;

    public static int obj_krukje = 0x7f04001f;

    public static int obj_olievlek = 0x7f040020;

    public static int obj_paard = 0x7f040021;

    public static int obj_plant = 0x7f040022;

    public static int obj_prullenbak = 0x7f040023;

    public static int obj_rots = 0x7f040024;

    public static int obj_stoel = 0x7f040025;

    public static int obj_toonbank = 0x7f040026;

    public static int obj_zadel = 0x7f040027;

    public static int portret_alex = 0x7f040028;

    public static int portret_bas = 0x7f040029;

    public static int portret_bram = 0x7f04002a;

    public static int portret_casper = 0x7f04002b;

    public static int portret_chris = 0x7f04002c;

    public static int portret_clint = 0x7f04002d;

    public static int portret_dani = 0x7f04002e;

    public static int portret_doris = 0x7f04002f;

    public static int portret_elke = 0x7f040030;

    public static int portret_evi = 0x7f040031;

    public static int portret_fenna = 0x7f040032;

    public static int portret_fleur = 0x7f040033;

    public static int portret_hank = 0x7f040034;

    public static int portret_hidde = 0x7f040035;

    public static int portret_ivar = 0x7f040036;

    public static int portret_jarno = 0x7f040037;

    public static int portret_jesse = 0x7f040038;

    public static int portret_joris = 0x7f040039;

    public static int portret_lotte = 0x7f04003a;

    public static int portret_marit = 0x7f04003b;

    public static int portret_mila = 0x7f04003c;

    public static int portret_milan = 0x7f04003d;

    public static int portret_nadia = 0x7f04003e;

    public static int portret_nina = 0x7f04003f;

    public static int portret_otto = 0x7f040040;

    public static int portret_pim = 0x7f040041;

    public static int portret_rein = 0x7f040042;

    public static int portret_renske = 0x7f040043;

    public static int portret_roos = 0x7f040044;

    public static int portret_ruby = 0x7f040045;

    public static int portret_sam = 0x7f040046;

    public static int portret_sanne = 0x7f040047;

    public static int portret_seth = 0x7f040048;

    public static int portret_sterre = 0x7f040049;

    public static int portret_timo = 0x7f04004a;

    public static int portret_tuur = 0x7f04004b;

    public static int portret_wouter = 0x7f04004c;

    public static int portret_wyatt = 0x7f04004d;

    public static int portret_yara = 0x7f04004e;

    private drawable() {}
  }
}
