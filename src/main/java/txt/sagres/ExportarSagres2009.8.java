package txt.sagres;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

public class ExportarSagres2009 {

  private Acesso acesso;
  private String caminho;
  private int mes;
  private int ano;
  private String id_tribunal;

  public void fornecedor(){
    // COMP_CADASTRO is matched as year followed by a two-digit month, e.g. exercicio 2009 and mes
    // 3 give 200903.
    String sql = "select CPF_CNPJ, NOME, ID_TIPO from FORNECEDOR \n" +
      "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
      "\nand COMP_CADASTRO = " + Global.exercicio + Util.formatar("00", mes);

    Vector<Object[]> vcontas = acesso.getVector(sql);

    addLogRow(">> Fornecedores - " + vcontas.size());

    try {
      // The file name is id_tribunal + two-digit month + year + suffix, e.g. mes 3 and ano 2009
      // give "...032009Fornecedores.txt".
      File file = new File(this.caminho + "/" + this.id_tribunal + Util.formatar("00", mes) + this.ano + "Fornecedores.txt");
      PrintWriter p = new PrintWriter(file);


      for (Object[] lin : vcontas) {

        System.out.println(Util.desmascarar("/-.", Util.extrairStr(lin[0])));

        String cpf_cnpj = Util.desmascarar("/-.", Util.extrairStr(lin[0]));

        // ID_TIPO 1 is checked as a CPF and 2 as a CNPJ; any other type skips validation, so out
        // stays true.
        boolean out = true;
        if (Util.extrairInteiro(lin[2]) == 1) {
          out = Util.cpfValido(cpf_cnpj);
        } else if (Util.extrairInteiro(lin[2]) == 2) {
          out = Util.cgcValido(cpf_cnpj);
        }

        // An invalid CPF/CNPJ is only logged; the supplier is still written to the file below.
        if(!out){
           addLogRow("   * Erro >> CPF/CNPJ invalido fornecedor - " + Util.extrairStr(lin[1]));
        }

        // Fixed-width record: 6 zeros, 14-digit document, 80-char name, 1-char type, 6 zeros. The
        // widths must not change or later columns shift.
        p.print("000000");
        // Digits were stripped of "/-." above and are zero-padded to 14, so a CPF and a CNPJ both
        // fill the same field.
        p.print(Util.Texto.strZero(cpf_cnpj, 14));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 80));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 1));
        p.println("000000");
      }

      p.close();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void obraCadastro(){
     // Only works whose start date falls in the exercise year and the chosen month are listed.
     String sql = "select ID_OBRA, DT_INICIO, TIPO_PATRIMONIO, DESC_LOCALIZACAO, DESC_SUCINTA, TIPO_OBRA, TIPO, TIPO_FONTE \n" +
                  "from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                  "\nand EXTRACT(YEAR FROM DT_INICIO) = " + Global.exercicio +
                  "\nand EXTRACT(MONTH FROM DT_INICIO) = " + this.mes +
                  "\norder by 1";

    Vector<Object[]> vcontas = acesso.getVector(sql);

    addLogRow(">> Cadastro de Obras - " + vcontas.size());

    try {
      File file = new File(this.caminho + "/" + this.id_tribunal + Util.formatar("00", this.mes) + this.ano + "ObraCadastro.txt");
      PrintWriter p = new PrintWriter(file);

      for (Object[] lin : vcontas) {
        p.print("000000");
        p.print(Util.Texto.strZero(Util.extrairInteiro(lin[0]), 8));
        // The dd/MM/yyyy date loses its slashes to fill the 8-char field, e.g. 05/03/2009 becomes
        // 05032009.
        p.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(lin[1]).replaceAll("/", ""), 8));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 1));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 150));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 255));
        p.print(Util.Texto.strZero(Util.extrairInteiro(lin[5]), 2));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 1));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[7]), 1));
        p.println("000000");
      }

      p.close();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void obraSituacao(){
     // Only works without a conclusion date in the exercise, started in the chosen month, are
     // reported.
     String sql = "select ID_OBRA, SITUACAO \n" +
                  "from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                  "\nand DT_CONCLUSAO IS NULL AND ID_EXERCICIO = " + Global.exercicio +
                  "\nand EXTRACT(MONTH FROM DT_INICIO) = " + this.mes +
                  "\norder by 1";

    Vector<Object[]> vcontas = acesso.getVector(sql);

    addLogRow(">> Situação de Obras - " + vcontas.size());
    
    try {
      File file = new File(this.caminho + "/" + this.id_tribunal + Util.formatar("00", this.mes) + this.ano + "ObraSituacao.txt");
      PrintWriter p = new PrintWriter(file);

      for (Object[] lin : vcontas) {
        p.print("000000");
        p.print(Util.Texto.strZero(Util.extrairInteiro(lin[0]), 8));
        p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 1));
        p.println("000000");
      }

      p.close();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void obraInicio(){
    String sql = "select ID_OBRA, DT_PREVISTO, DT_INICIO \n" +
                  "from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                  "\nand DT_CONCLUSAO IS NULL AND ID_EXERCICIO = " + Global.exercicio +
                  "\nand EXTRACT(MONTH FROM DT_INICIO) = " + this.mes +
                  "\norder by 1";

    Vector<Object[]> vcontas = acesso.getVector(sql);

    addLogRow(">> Inicio das Obras - " + vcontas.size());

    try {
      File file = new File(this.caminho + "/" + this.id_tribunal + Util.formatar("00", this.mes) + this.ano + "ObraInicio.txt");
      PrintWriter p = new PrintWriter(file);

      for (Object[] lin : vcontas) {

        // The planned date is written as MMYYYY, e.g. March 2009 becomes 032009.
        int mes_obra = Util.getMes(Util.extrairDate(lin[1], acesso.getSgbd()));
        int ano_obra = Util.getAno(Util.extrairDate(lin[1], acesso.getSgbd()));

        p.print("000000");
        p.print(Util.Texto.strZero(Util.extrairInteiro(lin[0]), 8));
        p.print(Util.formatar("00", mes_obra) + Util.formatar("0000", ano_obra));
        p.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(lin[2]).replaceAll("/", ""), 8));
        p.println("000000");
      }

      p.close();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
