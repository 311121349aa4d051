/*
 * Keeps the module's application-wide state in static fields: version numbers, configuration
 * flags, the current user, the organisation, the working month/year, and the partner used for
 * report footers. Every member is static, so all callers read and write one shared copy.
 * Competencia formats its month and year either as MMYYYY text or as a YYYYMM integer. The partner
 * is created on first use unless setParceiro supplied one earlier.
 */
package patrimonio;

import componente.Parceiro;
import componente.Propriedades;
import componente.Util;
import componente.Versao;

import java.text.DecimalFormat;
import java.util.Date;

public class GlobalPatrimonio {

    public static Versao versao = new Versao(16, 3, 4);
    public static Versao versaoMinima = new Versao(11, 3, 2);
    //Global
    public static final String id_aplicativo = "PATRIMONIO";
    public static String entidade;
    public static String descTermo;
    public static Propriedades propriedades;
    public static final String arquivoConfiguracao = "acesso.ini";
    public static boolean cadgrupo;
    public static boolean placaAutomatica;
    public static boolean grupoSecundario;
    public static int exercicio;
    public static int id_estoque;
    public static int id_setorPrimario;
    public static boolean administrador;
    public static boolean depreAnual;
    public static boolean bloqIncorpManual;
    public static boolean bloqIncorpLote;
    public static boolean exigeIncorpGrupo;
    public static boolean BloqAquisCompra;
    public static boolean depreDtReavaliacao;
    private static Parceiro parceiro;
    //Maskaras
    public static final String maskara_codigo_geral = "00000";
    //WIKI
    public static final String urlWiki = "http://www2.helpwiki.example/helpwiki/index.php/Patrimonio";
    public static boolean bloqEstoqueDif;
    public static boolean controleConserv;
    public static boolean incorporaIndividual;
    public static String responsavel;
    public static String cargo_responsavel;

    /**
     * Fields for the logged-in user. They start as empty strings and -1.
     */
    public static class Usuario {

        public static String nome = "";
        public static String login = "";
        public static int id_setor = -1;
        public static int perfil = -1;
    }

    /**
     * Fields for the current organisation, starting as an empty id and name and tipo 0.
     */
    public static class Orgao {

        public static String id = "";
        public static byte tipo = 0;
        public static String nome = "";
    }

    /**
     * Holds the working month and year. mes and ano start at 0, so values read before they are set
     * come out as 00 and 0000.
     */
    public static class Competencia {

        public static int ano = 0;
        public static byte mes = 0;

        /**
         * Pads the month to two digits and the year to four, month first. For example, mes 5 and
         * ano 12 give "050012".
         */
        public static String obterCompetencia() {
            DecimalFormat format = new DecimalFormat();
            format.applyPattern("00");
            String smes = format.format(mes);
            format.applyPattern("0000");
            String sano = format.format(ano);
            return (smes + sano);
        }

        /**
         * Does the same MMYYYY formatting for any Date, using the month and year that Util
         * extracts from it. It ignores the static mes and ano.
         */
        public static String obterCompetencia(Date data) {
            DecimalFormat format = new DecimalFormat();
            format.applyPattern("00");
            String smes = format.format(Util.getMes(data));
            format.applyPattern("0000");
            String sano = format.format(Util.getAno(data));
            return (smes + sano);
        }

        /**
         * Puts the year first, so comparing two results as integers orders them by time. Leading
         * zeros are lost by parseInt: mes 5 and ano 12 give "001205", which becomes 1205.
         */
        public static int getValue() {
            DecimalFormat format = new DecimalFormat();
            format.applyPattern("00");
            String smes = format.format(mes);
            format.applyPattern("0000");
            String sano = format.format(ano);
            return Integer.parseInt(sano + smes);
        }

        /**
         * Uses the same YYYYMM rule as getValue(), but for the given month and year instead of the
         * static ones.
         */
        public static int getValue(byte mes, int ano) {
            DecimalFormat format = new DecimalFormat();
            format.applyPattern("00");
            String smes = format.format(mes);
            format.applyPattern("0000");
            String sano = format.format(ano);
            return Integer.parseInt(sano + smes);
        }
    }

    /**
     * Creates a default partner from the enum constant on first call and returns that same
     * instance afterwards.
     */
    public static Parceiro getParceiro() {
        if (parceiro == null) {
            parceiro = new Parceiro(Parceiro.Parceiria.eddydata);
        }
        return parceiro;
    }

    /**
     * Replaces the shared partner. Passing null makes the next getParceiro call build the default
     * again.
     */
    public static void setParceiro(Parceiro aParceiro) {
        parceiro = aParceiro;
    }

    /**
     * The footer text is whatever the current partner's toString returns. Changing the partner
     * through setParceiro changes every later footer.
     */
    public static String getRodape() {
        return getParceiro().toString();
    }
}
