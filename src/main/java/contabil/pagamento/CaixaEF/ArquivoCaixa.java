/*
 * Builds the text of a whole remittance file made of fixed-width lines. toString writes a file
 * header from this object's fields, then the text of each LotesCaixa in lotesOP in list order,
 * then a file trailer with the lot count and the total line count. The caller fills the fields
 * through the setters and adds lots to the list returned by getLotesOP before calling toString.
 * Each field is formatted with Util.Texto.strZero or alinharEsquerda at the width given beside it.
 * The convênio code gates the whole output: when it is null or blank, toString throws
 * IllegalArgumentException and returns nothing.
 */
package contabil.pagamento.CaixaEF;

import componente.Util;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class ArquivoCaixa
{

    /**
     * Insertion-ordered set of integers with no duplicates. This class only exposes it through
     * getOps and setOps and never reads it while building the file text.
     */
    private LinkedHashSet<Integer> ops = new LinkedHashSet<Integer>();
    private Integer codBancoCompensacao; // código de compensação do banco
    private Integer loteServico;
    private Integer tipoRegistro;

    private Integer tipoInscricaoEmpresa;
    private Long numeroInscricaoEmpresa;

    private String codConvenioBanco;

    private Integer agenciaMantenedoraConta;
    private String dvAgencia;
    private Long contaCorrente;
    private String dvContaCorrente;

    private String nomeEmpresa;
    private String nomeBanco;
    /**
     * Kept as an int, so a day below 10 loses its leading zero. The width of 8 in toString
     * restores it, so 5032024 is written as 05032024.
     */
    private Integer dataGeracaoArquivo; // ddmmaaaa
    private Integer horaGeracaoArquivo; //hhmmss

    private Integer numeroSequencialArquivo;
    private String versaoLayout; // versão do layout do arquivo

    private Integer densidadeGravacaoArquivo;
    private Integer codRemessaRetorno; // 1 = remessa, 2 = retorno
    private String usoReservadoEmpresa;

    private String paramTransmissao;

    /**
     * Lots are written between the file header and the file trailer in list order. getLotesOP
     * hands out this same list, so callers add lots by changing it directly.
     */
    private ArrayList<LotesCaixa> lotesOP   = new ArrayList<LotesCaixa>();

    public ArquivoCaixa()
    {
    }

    /**
     * Rebuilds the complete file text on every call. It reads the current fields and lots each
     * time and stores nothing back on this object. Any exception thrown by a lot's toString leaves
     * this method without returning a result.
     */
    @SuppressWarnings("element-type-mismatch")
    public String toString()
    {
        // Initial capacity only, sized for one 240-character line plus its newline. The builder
        // grows as lot text is appended, so the whole file can be much larger.
        StringBuilder i = new StringBuilder(241);

        i.append(Util.Texto.strZero(getCodBancoCompensacao(), 3));                              // (1) Código do Banco
        i.append(Util.Texto.strZero(getLoteServico(), 4));                                         // (2) Lote de Serviço
        i.append(Util.Texto.strZero(getTipoRegistro(), 1));                                        // (3) Tipo de Registro

        i.append(Util.Texto.alinharEsquerda("", 9));                                                   // (5) Uso exclusivo FEBRABAN/CNAB

        i.append(Util.Texto.strZero(getTipoInscricaoEmpresa(), 1));                               // (6) Tipo de Inscrição
        i.append(Util.Texto.strZero(getNumeroInscricaoEmpresa(), 14));                           // (7) Numero de Inscrição
        // The check comes after the first header fields are appended. When it fails, the partial
        // builder is simply dropped and the exception below is thrown.
        if (getCodConvenioBanco() != null && !getCodConvenioBanco().trim().isEmpty())
        {
            i.append(Util.Texto.strZero(getCodConvenioBanco(), 6));                                    // (8) Código do Conv. no banco

            i.append(Util.Texto.strZero(getParamTransmissao(), 2));                                // (9) Parâmetro para Transmissão

            // The environment field is the fixed letter P for every file built here and is not
            // configurable from outside.
            i.append(Util.Texto.alinharEsquerda("P", 1));                                             // (10) Ambiente

            i.append(Util.Texto.alinharEsquerda("", 1));                                             // (11) Uso exclusivo FEBRABAN/CNAB

            i.append(Util.Texto.alinharEsquerda("", 3));                                             // (12)
            // The mask number is always written as four zeros, whatever the account data.
            i.append(Util.Texto.strZero(0, 4));                                            // (13) Numero da máscara
            i.append(Util.Texto.alinharEsquerda("", 3));

            i.append(Util.Texto.strZero(getAgenciaMantenedoraConta(), 5));                             // (14) agencia mantenedora
            i.append(Util.Texto.strZero(getDvAgencia(), 1));                                  // (15) dv agencia mantenedora

            i.append(Util.Texto.strZero(getContaCorrente(), 12));                                  // (16) conta corrente
            i.append(Util.Texto.alinharEsquerda(getDvContaCorrente(), 1));                        // (17) dv conta

            i.append(Util.Texto.alinharEsquerda("", 1));                                             // (18)

            i.append(Util.Texto.alinharEsquerda(getNomeEmpresa(), 30));                              // nome da empresa
            i.append(Util.Texto.alinharEsquerda(getNomeBanco(), 30));                               // (19) nome do banco
            i.append(Util.Texto.alinharEsquerda("", 10));          // (20) Campo de uso exclusivo FEBRABAN brancos

            i.append(Util.Texto.strZero(getCodRemessaRetorno(), 1));                                // (21) 1 = remessa - 2 = retorno
            i.append(Util.Texto.strZero(getDataGeracaoArquivo(), 8));                              // (22) data de geração
            i.append(Util.Texto.strZero(getHoraGeracaoArquivo(), 6));                              // (23) hora de geração

            i.append(Util.Texto.strZero(getNumeroSequencialArquivo(), 6));                         // (24) seq aumentativo de arquivos
            i.append(Util.Texto.strZero(getVersaoLayout(), 3));                                     // (25) Numero da versão do layout do arquivo

            i.append(Util.Texto.strZero(getDensidadeGravacaoArquivo(), 5));                        // (26) densidade de gravação

            i.append(Util.Texto.alinharEsquerda("", 20));                                          // (27) Reservado para o Banco
            i.append(Util.Texto.alinharEsquerda(getUsoReservadoEmpresa(), 20));                     // (28) Reservado para a empresa
            i.append(Util.Texto.alinharEsquerda("", 11));                 // (29) Versão do aplicativo FEBRABAN/CNAB
            i.append(Util.Texto.alinharEsquerda("", 3));
            i.append(Util.Texto.strZero(0, 3));
            i.append(Util.Texto.alinharEsquerda("", 2));
            i.append(Util.Texto.alinharEsquerda("", 10));                                             // (30) Uso exclusivo FEBRABAN/CNAB
            // The newline ends the header record. Every record in the file, including the lot
            // records, ends with its own newline.
            i.append('\n');                                                                         // fim do header

            // header pronto, agora sao os lotes
            int qtdLote = getLotesOP().size();
            // Counts every line the file will hold. For example, two lots with 3 and 1 segments
            // give 2 + (3+2) + (1+2) = 10.
            int qtdReg = 2;     // header + trailer do arquivo
            for (LotesCaixa loteOP : this.getLotesOP())
            {
                // This must equal the count each LotesCaixa writes in its own trailer (segments +
                // 2). Otherwise the file total disagrees with the per-lot totals.
                qtdReg += loteOP.getSegmentos().size() + 2; // header + segmentos + trailer do lote
            }

            // Each lot's text already holds its header, its segments and its trailer, each ending
            // in a newline. A lot without a convênio code throws here and aborts the whole file.
            for (LotesCaixa lop : this.getLotesOP())
            {
                i.append(lop.toString());
            }
            // trailer do arquivo
            StringBuilder ix = new StringBuilder(241);
            ix.append(Util.Texto.strZero(getCodBancoCompensacao(), 3));                              // (1) Código do Banco
            // Lot 9999 and record type 9 mark this line as the file trailer, not as part of any
            // lot.
            ix.append(Util.Texto.strZero(9999, 4));                                         // (2) Lote de Serviço
            ix.append(Util.Texto.strZero(9, 1));                                        // (3) Tipo de Registro

            ix.append(Util.Texto.alinharEsquerda("", 9));  // (5) Uso exclusivo FEBRABAN/CNAB

            // qtdLote is the size of lotesOP, so an empty list still yields a header and a
            // trailer, with a lot count of 0 and a line count of 2.
            ix.append(Util.Texto.strZero(qtdLote, 6));                                           // (6) qtd lotes nesse arquivo
            ix.append(Util.Texto.strZero(qtdReg, 6));                                           // (7) qtd linha no arquivo
            ix.append(Util.Texto.strZero("", 18));
            ix.append(Util.Texto.strZero("", 6));
            // Pads with blanks from the current length up to 240 characters, so this trailer line
            // is 240 characters long before its newline.
            ix.append(Util.Texto.alinharEsquerda("", 240 - ix.length()));   // brancos até 240 posições
            ix.append('\n');
            i.append(ix);
        }
        else
        {
            // This is the only failure the method raises itself. A lot missing its code raises the
            // same message from LotesCaixa.toString.
            throw new IllegalArgumentException("Banco sem número de convênio.");
        }
        return i.toString();
    }

    public void setCodBancoCompensacao(Integer banco) { this.codBancoCompensacao = banco; }
    public void setTipoRegistro(Integer registro) { this.tipoRegistro = registro; }
    public void setTipoInscricaoEmpresa(Integer tipoInscricaoEmpresa) { this.tipoInscricaoEmpresa = tipoInscricaoEmpresa; }
    public void setNumeroInscricaoEmpresa(Long numeroInscricaoEmpresa) { this.numeroInscricaoEmpresa = numeroInscricaoEmpresa; }
    public void setCodConvenioBanco(String codConvenioBanco) { this.codConvenioBanco = codConvenioBanco; }
    public void setAgenciaMantenedoraConta(Integer agenciaMantenedoraConta) { this.agenciaMantenedoraConta = agenciaMantenedoraConta; }
    public void setDvAgencia(String dvAgencia) { this.dvAgencia = dvAgencia; }
    public void setContaCorrente(Long contaCorrente) { this.contaCorrente = contaCorrente; }
    public void setDvContaCorrente(String dvContaCorrente) { this.dvContaCorrente = dvContaCorrente; }
    public void setNomeEmpresa(String nomeEmpresa) { this.nomeEmpresa = nomeEmpresa; }
    public void setNomeBanco(String nomeBanco) { this.nomeBanco = nomeBanco; }
    public void setDataGeracaoArquivo(Integer dataGeracaoArquivo) { this.dataGeracaoArquivo = dataGeracaoArquivo; }
    public void setHoraGeracaoArquivo(Integer horaGeracaoArquivo) { this.horaGeracaoArquivo = horaGeracaoArquivo; }
    public void setNumeroSequencialArquivo(Integer numeroSequencialArquivo) { this.numeroSequencialArquivo = numeroSequencialArquivo; }
    public void setVersaoLayout(String versaoLayout) { this.versaoLayout = versaoLayout; }
    public void setDensidadeGravacaoArquivo(Integer densidadeGravacaoArquivo) { this.densidadeGravacaoArquivo = densidadeGravacaoArquivo; }
    public void setUsoReservadoEmpresa(String usoReservadoEmpresa) { this.usoReservadoEmpresa = usoReservadoEmpresa; }
    public Integer getCodBancoCompensacao() { return codBancoCompensacao; }
    public Integer getTipoRegistro() { return tipoRegistro; }
    public Integer getTipoInscricaoEmpresa() { return tipoInscricaoEmpresa; }
    public Long getNumeroInscricaoEmpresa() { return numeroInscricaoEmpresa; }
    public String getCodConvenioBanco() { return codConvenioBanco; }
    public Integer getAgenciaMantenedoraConta() { return agenciaMantenedoraConta; }
    public String getDvAgencia() { return dvAgencia; }
    public Long getContaCorrente() { return contaCorrente; }
    public String getDvContaCorrente() { return dvContaCorrente; }
    public String getNomeEmpresa() { return nomeEmpresa; }
    public String getNomeBanco() { return nomeBanco; }
    public Integer getDataGeracaoArquivo() { return dataGeracaoArquivo; }
    public Integer getHoraGeracaoArquivo() { return horaGeracaoArquivo; }
    public Integer getNumeroSequencialArquivo() { return numeroSequencialArquivo; }
    public String getVersaoLayout() { return versaoLayout; }
    public Integer getDensidadeGravacaoArquivo() { return densidadeGravacaoArquivo; }
    public String getUsoReservadoEmpresa() { return usoReservadoEmpresa; }
    /**
     * Returns the live list rather than a copy. Lots added through it appear in the next toString
     * call.
     */
    public ArrayList<LotesCaixa> getLotesOP() { return lotesOP; }

    public LinkedHashSet<Integer> getOps() { return ops; }

    public void setOps(LinkedHashSet<Integer> ops) { this.ops = ops; }

    public String getParamTransmissao() { return paramTransmissao; }

    public void setParamTransmissao(String paramTransmissao) { this.paramTransmissao = paramTransmissao; }

    public Integer getLoteServico() { return loteServico; }
    public void setLoteServico(Integer loteServico) { this.loteServico = loteServico; }

    public Integer getCodRemessaRetorno() { return codRemessaRetorno; }
    public void setCodRemessaRetorno(Integer codRemessaRetorno) { this.codRemessaRetorno = codRemessaRetorno; }
}
