/*
 * Loads a bank payment return file that the user picks and turns each transfer in it into a
 * 48-column text receipt. It offers three outputs: an on-screen preview, a JasperReports report
 * and dot-matrix printing on a chosen port. selecionarArquivo reads the file through
 * Arquivo.fromLines and fills two shared collections and the preview text area: bis holds one
 * BufferImpressao per receipt for the matrix printer, and dados holds one map per receipt for the
 * report. eventoF6 and eventoF7 work only from what selecionarArquivo left behind, so a file must
 * be chosen with the browse button before either produces output. Each receipt ends with the
 * descriptions of its return codes, looked up in mapOcorrencias, which the constructor fills.
 */
package contabil.pagamento.febraban;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.matricial.BufferImpressao;
import eddydata.matricial.Impressao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Dialog whose eventoF5 and eventoF7 override HotkeyDialog methods. The buttons labelled F5, F6
 * and F7 call the same three handlers, so the keys and the buttons behave the same.
 */
public class DlgImprimirFebrabanMatricial extends HotkeyDialog {

    private Acesso acesso;
    /**
     * One print buffer per SegmentoA receipt, in file order. It is replaced on every file
     * selection and emptied after a complete matrix print run or a failed load.
     */
    private List<BufferImpressao> bis;
    /**
     * Maps a two-character return occurrence code to its description. It is filled once in the
     * constructor and read only in selecionarArquivo. A code that is missing from it is printed as
     * unknown and does not stop the load.
     */
    private HashMap<String, String> mapOcorrencias = new HashMap();
    /**
     * Report rows. Each HashMap holds the full text of one receipt under the key "field", and the
     * compiled report must read that name. The list is null until the first file is selected.
     */
    ArrayList<HashMap> dados;

    /**
     * Creates new form DlgImprimirFebrabanMatricial
     */
    public DlgImprimirFebrabanMatricial(Frame parent, Acesso acesso) {
        // Passing false makes the dialog non-modal, so the parent window stays usable while it is
        // open.
        super(parent, false);
        this.acesso = acesso;
        // initComponents must run first, because it creates txtCaminho, which the end of this
        // constructor writes to.
        initComponents();
        setLocationRelativeTo(parent);

        //Ocorrencias Ordinarias
        mapOcorrencias.put("00", "Crédito ou Débito Efetivado");
        mapOcorrencias.put("01", "Insuficiência de Fundos - Débito Não Efetuado");
        mapOcorrencias.put("02", "Crédito ou Débito Cancelado pelo Pagador/Credor");
        mapOcorrencias.put("03", "Débito Autorizado pela Agência - Efetuado ");

        //Rejeicoes
        mapOcorrencias.put("AA", "Controle Inválido ");
        mapOcorrencias.put("AB", "Tipo de Operação Inválido ");
        mapOcorrencias.put("AC", "Tipo de Serviço Inválido ");
        mapOcorrencias.put("AD", "Forma de Lançamento Inválida ");
        mapOcorrencias.put("AE", "Tipo/Número de Inscrição Inválido ");
        mapOcorrencias.put("AF", "Código de Convênio Inválido ");
        mapOcorrencias.put("AG", "Agência/Conta Corrente/DV Inválido ");
        mapOcorrencias.put("AH", "Nº Seqüencial do Registro no Lote Inválido ");
        mapOcorrencias.put("AI", "Código de Segmento de Detalhe Inválido ");
        mapOcorrencias.put("AJ", "Tipo de Movimento Inválido ");
        mapOcorrencias.put("AK", "Código da Câmara de Compensação do Banco Favorecido/Depositário Inválido ");
        mapOcorrencias.put("AL", "Código do Banco Favorecido ou Depositário Inválido ");
        mapOcorrencias.put("AM", "Agência Mantenedora da Conta Corrente do Favorecido Inválida ");
        mapOcorrencias.put("AN", "Conta Corrente/DV do Favorecido Inválido ");
        mapOcorrencias.put("AO", "Nome do Favorecido Não Informado ");
        mapOcorrencias.put("AP", "Data Lançamento Inválido ");
        mapOcorrencias.put("AQ", "Tipo/Quantidade da Moeda Inválido ");
        mapOcorrencias.put("AR", "Valor do Lançamento Inválido ");
        mapOcorrencias.put("AS", "Aviso ao Favorecido - Identificação Inválida ");
        mapOcorrencias.put("AT", "Tipo/Número de Inscrição do Favorecido Inválido ");
        mapOcorrencias.put("AU", "Logradouro do Favorecido Não Informado ");
        mapOcorrencias.put("AV", "Nº do Local do Favorecido Não Informado ");
        mapOcorrencias.put("AW", "Cidade do Favorecido Não Informada ");
        mapOcorrencias.put("AX", "CEP/Complemento do Favorecido Inválido ");
        mapOcorrencias.put("AY", "Sigla do Estado do Favorecido Inválido");
        mapOcorrencias.put("AZ", "Código/Nome do Banco Depositário Inválido ");
        mapOcorrencias.put("BA", "Código/Nome da Agência Depositária Não Informado ");
        mapOcorrencias.put("BB", "Seu Número Inválido ");
        mapOcorrencias.put("BC", "Nosso Número Inválido ");
        mapOcorrencias.put("BD", "Inclusão Efetuada com Sucesso ");
        mapOcorrencias.put("BE", "Alteração Efetuada com Sucesso  ");
        mapOcorrencias.put("BF", "Exclusão Efetuada com Sucesso ");
        mapOcorrencias.put("BG", "Agência/Conta Impedida Legalmente ");
        mapOcorrencias.put("BH", "Empresa não pagou salário ");
        mapOcorrencias.put("BI", "Falecimento do mutuário ");
        mapOcorrencias.put("BJ", "Empresa não enviou remessa do mutuário ");
        mapOcorrencias.put("BK", "Empresa não enviou remessa no vencimento ");
        mapOcorrencias.put("BL", "Valor da parcela inválida ");
        mapOcorrencias.put("BM", "Identificação do contrato inválida ");
        mapOcorrencias.put("BN", "Operação de Consignação Incluída com Sucesso  ");
        mapOcorrencias.put("BO", "Operação de Consignação Alterada com Sucesso ");
        mapOcorrencias.put("BP", "Operação de Consignação Excluída com Sucesso ");
        mapOcorrencias.put("BQ", "Operação de Consignação Liquidada com Sucesso ");

        mapOcorrencias.put("CA", "Código de Barras - Código do Banco Inválido ");
        mapOcorrencias.put("CB", "Código de Barras - Código da Moeda Inválido ");
        mapOcorrencias.put("CC", "Código de Barras - Dígito Verificador Geral Inválido ");
        mapOcorrencias.put("CD", "Código de Barras - Valor do Título Inválido ");
        mapOcorrencias.put("CE", "Código de Barras -  Campo Livre Inválido ");
        mapOcorrencias.put("CF", "Valor do Documento Inválido ");
        mapOcorrencias.put("CG", "Valor do Abatimento Inválido ");
        mapOcorrencias.put("CH", "Valor do Desconto Inválido ");
        mapOcorrencias.put("CI", "Valor de Mora Inválido ");
        mapOcorrencias.put("CJ", "Valor da Multa Inválido ");
        mapOcorrencias.put("CK", "Valor do IR Inválido ");
        mapOcorrencias.put("CL", "Valor do ISS Inválido ");
        mapOcorrencias.put("CM", "Valor do IOF Inválido ");
        mapOcorrencias.put("CN", "Valor de Outras Deduções Inválido ");
        mapOcorrencias.put("CO", "Valor de Outros Acréscimos Inválido ");
        mapOcorrencias.put("CP", "Valor do INSS Inválido ");

        mapOcorrencias.put("HA", "Lote Não Aceito ");
        mapOcorrencias.put("HB", "Inscrição da Empresa Inválida para o Contrato ");
        mapOcorrencias.put("HC", "Convênio com a Empresa Inexistente/Inválido para o Contrato ");
        mapOcorrencias.put("HD", "Agência/Conta Corrente da Empresa Inexistente/Inválido para o Contrato ");
        mapOcorrencias.put("HE", "Tipo de Serviço Inválido para o Contrato ");
        mapOcorrencias.put("HF", "Conta Corrente da Empresa com Saldo Insuficiente ");
        mapOcorrencias.put("HG", "Lote de Serviço Fora de Seqüência ");
        mapOcorrencias.put("HH", "Lote de Serviço Inválido ");
        mapOcorrencias.put("HI", "Arquivo não aceito  ");
        mapOcorrencias.put("HJ", "Tipo de Registro Inválido  ");
        mapOcorrencias.put("HK", "Código Remessa / Retorno Inválido  ");
        mapOcorrencias.put("HL", "Versão de layout inválida  ");
        mapOcorrencias.put("HM", "Mutuário não identificado  ");
        mapOcorrencias.put("HN", "Tipo do beneficio não permite empréstimo  ");
        mapOcorrencias.put("HO", "Beneficio cessado/suspenso  ");
        mapOcorrencias.put("HP", "Beneficio possui representante legal  ");
        mapOcorrencias.put("HQ", "Beneficio é do tipo PA (Pensão alimentícia)  ");
        mapOcorrencias.put("HR", "Quantidade de contratos permitida excedida  ");
        mapOcorrencias.put("HS", "Beneficio não pertence ao Banco informado  ");
        mapOcorrencias.put("HT", "Início do desconto informado já ultrapassado  ");
        mapOcorrencias.put("HU", "Número da parcela inválida ");
        mapOcorrencias.put("HV", "Quantidade de parcela inválida ");
        mapOcorrencias.put("HW", "Margem consignável excedida para o mutuário dentro do prazo do contrato  ");
        mapOcorrencias.put("HX", "Empréstimo já cadastrado ");
        mapOcorrencias.put("HY", "Empréstimo inexistente ");
        mapOcorrencias.put("HZ", "Empréstimo já encerrado");
        mapOcorrencias.put("H1", "Arquivo sem trailer ");
        mapOcorrencias.put("H2", "Mutuário sem crédito na competência  ");
        mapOcorrencias.put("H3", "Não descontado ? outros motivos  ");
        mapOcorrencias.put("H4", "Retorno de Crédito não pago  ");
        mapOcorrencias.put("H5", "Cancelamento de empréstimo retroativo  ");
        mapOcorrencias.put("H6", "Outros Motivos de Glosa  ");
        mapOcorrencias.put("H7", "Margem consignável excedida para o mutuário acima do prazo do contrato ");
        mapOcorrencias.put("H8", "Mutuário desligado do empregador ");
        mapOcorrencias.put("H9", "Mutuário afastado por licença ");
        mapOcorrencias.put("IA", "Primeiro nome do mutuário diferente do primeiro nome do movimento do censo ou diferente da base de Titular do Benefício");
        mapOcorrencias.put("TA", "Lote Não Aceito - Totais do Lote com Diferença ");
        mapOcorrencias.put("YA", "Título Não Encontrado ");
        mapOcorrencias.put("YB", "Identificador Registro Opcional Inválido ");
        mapOcorrencias.put("YC", "Código Padrão Inválido");
        mapOcorrencias.put("YD", "Código de Ocorrência Inválido");
        mapOcorrencias.put("YE", "Complemento de Ocorrência Inválido");
        mapOcorrencias.put("YF", "Alegação já Informada. Observação: As ocorrências iniciadas com 'ZA' tem caráter informativo para o cliente 'ZA' = Agência / Conta do Favorecido Substituída");
        mapOcorrencias.put("ZB", "Divergência entre o primeiro e último nome do beneficiário versus primeiro e último nome na Receita Federal ");
        mapOcorrencias.put("ZC", "Confirmação de Antecipação de Valor");

        // This only prefills the path from Global.arquivoRetorno and does not parse it. The
        // preview stays empty until a file is chosen with the browse button, because the field
        // itself is read-only.
        String caminho = "";
        caminho = Global.arquivoRetorno;
        txtCaminho.setText(caminho);
    }

    /**
     * Parses the file named in txtCaminho and rebuilds bis, dados and the preview. Each SegmentoA
     * in a batch produces one receipt, and the segment right after it is read as its SegmentoB.
     * Any exception, such as an unreadable file, a parse error, a missing SegmentoB or a bad date,
     * is reported through Util.erro and leaves the preview and bis empty.
     */
    private void selecionarArquivo() {
        try {

            // The lists are new on every call, so receipts from a file loaded earlier never mix
            // with the new one.
            bis = new ArrayList();
            dados = new ArrayList();

            //Ler arquivo 
            ArrayList<String> linhas = new ArrayList();
            // Util.lerTxt fills linhas with the file's lines. Arquivo.fromLines then builds the
            // object from which getLotesOP and getNomeBanco are read below.
            Util.lerTxt(txtCaminho.getText(), linhas);

            Arquivo arquivoRetorno = new Arquivo();
            arquivoRetorno.fromLines(linhas);

            // The payment date in segment A is parsed with this ddMMyyyy pattern on the date line
            // of the receipt.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
            // biall joins every receipt, form feeds included, and is used only to fill the
            // preview.
            BufferImpressao biall = new BufferImpressao();
            //Gerar Buffer de impressao
            for (LoteOrdemPagamento lop : arquivoRetorno.getLotesOP()) {
                // i is the position of seg inside getSegmentos, so the segment after it can be
                // fetched. It must advance for every segment, not only for SegmentoA, which is why
                // the increment sits outside the if.
                int i = 0;
                for (Object seg : lop.getSegmentos()) {
                    if (seg instanceof SegmentoA) {
                        BufferImpressao bi = new BufferImpressao();
                        SegmentoA segA = (SegmentoA) seg;
                        // The segment at i + 1 is taken as the SegmentoB of this transfer. If it
                        // is missing, the get throws; if it is of another type, the cast throws.
                        // Either way the whole load falls into the catch.
                        SegmentoB segB = (SegmentoB) lop.getSegmentos().get(i + 1);
                        // One timestamp per receipt, used for the date and the time in its header
                        // line.
                        Date agora = new Date();

                        // Shortens the entity name so it fits the 30-column centre of the header.
                        // Matching runs after toUpperCase, so the patterns are in upper case and
                        // cover both the accented and the plain spelling of CAMARA. For example,
                        // PREFEITURA MUNICIPAL DE X becomes PM DE X.
                        String entidade = Global.entidade.toUpperCase();
                        entidade = entidade.
                                replaceAll("PREFEITURA MUNICIPAL", "PM").
                                replaceAll("CAMARA MUNICIPAL", "CM").
                                replaceAll("CÂMARA MUNICIPAL", "CM");

                        // The receipt is 48 columns wide: 10 for the date, 30 for the entity and 8
                        // for the time. Every label line below follows the same sum. For example,
                        // NR. DOCUMENTO is 13 characters followed by a 35-column right-aligned
                        // value.
                        bi.addLinha(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(agora), 10) + Util.Texto.alinharCentro(entidade, 30) + Util.Texto.alinharDireita(Util.parseSqlToBrTime(agora), 8));
                        bi.addLinha(Util.Texto.alinharCentro(arquivoRetorno.getNomeBanco(), 48));
                        bi.addLinha("================================================");
                        bi.addLinha(Util.Texto.alinharCentro("COMPROVANTE DE TRANSFERÊNCIA", 48));
                        bi.addLinha("================================================");
                        bi.addLinha("NR. DOCUMENTO" + Util.Texto.alinharDireita(segA.getSeuNumero(), 35));
                        // strZero sizes the stored payment date to the 8 characters that sdf's
                        // ddMMyyyy pattern parses, and the parsed date is then reformatted for
                        // display. The label has 21 characters and the value 27, which gives 48.
                        bi.addLinha("DATA DA TRANSFERENCIA" + Util.Texto.alinharDireita(Util.parseSqlToBrDate(sdf.parse(Util.Texto.strZero(segA.getDataRealPagamento(), 8))), 27));
                        bi.addLinha("................................................");
                        bi.addLinha("REMETENTE" + Util.Texto.alinharDireita(lop.getNomeEmpresa(), 39));
                        // The payer's document number comes from the batch header, so all receipts
                        // in one batch repeat it.
                        bi.addLinha("CPF/CNPJ" + Util.Texto.alinharDireita(lop.getNumeroInscricaoEmpresa(), 40));
                        // BANCO: (7) + 6 + AGENC: (7) + 9 + CONTA: (7) + 12 also adds up to 48.
                        // The agency column holds the agency number with its check digit appended
                        // directly.
                        bi.addLinha("BANCO: " + Util.Texto.alinharEsquerda(lop.getCodBancoCompensacao(), 6) + "AGENC: " + Util.Texto.alinharEsquerda(lop.getAgenciaMantenedoraConta() + lop.getDvAgenciaMantenedoraConta(), 9) + "CONTA: " + Util.Texto.strZero(lop.getContaCorrente(), 12));
                        bi.addLinha("................................................");
                        // Payee data comes from segment A, except the document number on the next
                        // line, which comes from SegmentoB.
                        bi.addLinha("FAVORECIDO" + Util.Texto.alinharDireita(segA.getNomeFavorecido(), 38));
                        bi.addLinha("CPF/CNPJ" + Util.Texto.alinharDireita(segB.getNumInscricaoFav(), 40));
                        bi.addLinha("BANCO: " + Util.Texto.alinharEsquerda(segA.getCodBancoFavorecido(), 6) + "AGENC: " + Util.Texto.alinharEsquerda(segA.getAgenciaMantenedoraContaFavorecido() + segA.getDvAgenciaMantenedoraContaFavorecido(), 9) + "CONTA: " + Util.Texto.strZero(segA.getContaCorrente(), 12));
                        bi.addLinha("................................................");
                        // The label has 5 characters and the amount is right-aligned in the
                        // remaining 43 columns.
                        bi.addLinha("VALOR" + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(segA.getValorRealPagamento()), 43));
                        bi.addLinha("================================================");
                        // The batch's getMensagem value is printed as the authentication number,
                        // so every receipt in one batch shows the same value.
                        bi.addLinha("NR. AUTENTICACAO" + Util.Texto.alinharDireita(lop.getMensagem(), 32));
                        bi.addLinha("================================================");

                        //Ocorrencias de Retorno (codigos de 2 caracteres cada)
                        String codOcorrencia = segA.getCodOcorrenciasRetorno().trim();
                        for (int k = 0; k < codOcorrencia.length(); k += 2) {
                            if ((k + 2) <= codOcorrencia.length()) {
                                String oco = codOcorrencia.substring(k, k + 2);
                                String desOco = mapOcorrencias.get(oco);
                                if (desOco != null) {
                                    // Descriptions are trimmed, upper-cased and abbreviated
                                    // (CODIGO to COD, CONTA CORRENTE to CC, and so on) so that
                                    // more of each line fits the 48-column width.
                                    desOco = desOco.trim().toUpperCase();
                                    desOco = desOco.
                                            replaceAll("CÓDIGO", "COD").
                                            replaceAll("FAVORECIDO", "FAV").
                                            replaceAll("DEPOSITÁRIO", "DEP").
                                            replaceAll("AGÊNCIA", "AG").
                                            replaceAll("CONTA CORRENTE", "CC");

                                    bi.addLinha(Util.Texto.alinharCentro(desOco, 48));
                                } else {
                                    // A blank pair can only come from inside the field, as in 00
                                    // AG, because blanks at the ends were already trimmed away.
                                    if (oco.trim().isEmpty()) {
                                        bi.addLinha(Util.Texto.alinharCentro("SEM COD DE RETORNO" + oco, 48));
                                    } else {
                                        // Codes that are not in the map are still printed, so
                                        // every code the file returns shows up on the receipt.
                                        bi.addLinha(Util.Texto.alinharCentro("COD RETORNO DESCONHECIDO: " + oco, 48));
                                    }
                                }
                            }
                        }

                        // The form feed ends the receipt so the matrix printer moves to a new page
                        // between receipts. The preview replaces it with blank lines.
                        bi.addLinha("\f");
                        bis.add(bi);

                        // The receipt's text is appended to biall for the preview, while bis keeps
                        // it as a separate buffer so it can be printed on its own.
                        biall.getBuffer().append(bi.getBuffer());

                        HashMap fildList = new HashMap();
                        // The key "field" must match the field name in the compiled report, which
                        // shows one receipt per data row.
                        fildList.put("field", bi.getBuffer().toString());

                        dados.add(fildList);

                    }
                    i++;
                }

            }

            // Each form feed becomes eight newlines, so the preview separates receipts with blank
            // lines. The buffers in bis keep the original form feed for the printer.
            txtVisualizacao.setText(biall.getBuffer().toString().replaceAll("\f", "\n\n\n\n\n\n\n\n"));

        } catch (Exception ex) {
            // After a failure the preview and bis are emptied, so the empty-preview check in
            // eventoF7 finds nothing to print.
            Util.erro("Falha ao abrir arquivo.", ex);
            txtVisualizacao.setText("");
            bis.clear();
        }
    }

    /**
     * F5 closes the dialog. DISPOSE_ON_CLOSE gives the window's close button the same effect.
     */
    @Override
    protected void eventoF5() {
        dispose();
    }

    /**
     * Fills the compiled comprovante report from the classpath, with dados as the data source and
     * an empty parameter map, then shows the result in a viewer. Receipts must have been loaded
     * first, because dados is built only by selecionarArquivo.
     */
    protected void eventoF6() {
        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/rpt/comprovante_febraban.jasper");
            JRMapCollectionDataSource ds = new JRMapCollectionDataSource((java.util.Collection) dados);
            impressao = JasperFillManager.fillReport(input, new HashMap(), ds);
            // false means closing the viewer does not end the application.
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatorio.", e);
        }
    }

    /**
     * F7 sends each receipt in bis to the matrix printer, one at a time. The guard checks the
     * preview text, which is non-empty only after a successful load.
     */
    @Override
    protected void eventoF7() {
        if (txtVisualizacao.getText().trim().isEmpty()) {
            Util.mensagemInformacao("Não há nada para imprimir!");
        } else {
            // The port is whatever the editable combo box holds, either picked from the list or
            // typed in.
            Impressao imp = new Impressao(30, (String) txtPorta.getSelectedItem());

            try {
                for (BufferImpressao bi : bis) {
                    // This message blocks before every receipt, so the operator can load paper or
                    // check the last page before the next one is sent.
                    Util.mensagemInformacao("Pressione OK para continuar.");
                    imp.imprimir(bi);
                    // Waits three seconds after each receipt before the next prompt appears.
                    Thread.sleep(3000L);
                }
                // After a complete run the path, the preview and bis are cleared, so another F7
                // cannot print the same receipts again. If an exception occurs they stay as they
                // were, so printing can be retried.
                txtCaminho.setText("");
                txtVisualizacao.setText("");
                bis.clear();
            } catch (Exception ex) {
                Util.erro("Falha ao imprimir.", ex);
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds three panels: a header at the top, the port and path inputs with the preview in
        // the centre, and the F5, F6 and F7 buttons with the help link at the bottom.
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnCancelar1 = new JButton();
        labAjuda3 = new EddyLinkLabel();
        btnCancelar2 = new JButton();
        jPanel2 = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtPorta = new JComboBox<>();
        jLabel3 = new JLabel();
        txtCaminho = new JTextField();
        btnProcurar = new JButton();
        jLabel4 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtVisualizacao = new JTextArea();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("IMPRESSÃO DO ARQUIVO DE RETORNO DO FEBRABAN");

        jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Entre com os arquivos a baixar");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(labTitulo)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 40, Short.MAX_VALUE)
                .addComponent(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(labTitulo)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2))
                    .addComponent(jLabel6, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(255, 255, 255));
        btnCancelar.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnCancelar1.setBackground(new Color(255, 255, 255));
        btnCancelar1.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        btnCancelar1.setMnemonic('C');
        // The action of this button calls eventoF7, the matrix print.
        btnCancelar1.setText("F7 -  Imprimir matricial");
        btnCancelar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelar1ActionPerformed(evt);
            }
        });

        labAjuda3.setBackground(new Color(255, 255, 255));
        labAjuda3.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda3.setText("Ajuda");
        labAjuda3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labAjuda3.setName(""); // NOI18N
        labAjuda3.setOpaque(false);
        labAjuda3.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda3MouseClicked(evt);
            }
        });

        btnCancelar2.setBackground(new Color(255, 255, 255));
        btnCancelar2.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        btnCancelar2.setMnemonic('C');
        // The action of this button calls eventoF6, the report viewer.
        btnCancelar2.setText("F6 -  Imprimir");
        btnCancelar2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelar2ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator3, GroupLayout.DEFAULT_SIZE, 489, Short.MAX_VALUE)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labAjuda3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 21, Short.MAX_VALUE)
                .addComponent(btnCancelar)
                .addGap(18, 18, 18)
                .addComponent(btnCancelar2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnCancelar1)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labAjuda3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnCancelar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnCancelar2, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(15, 15, 15))
        );

        getContentPane().add(jPanel4, BorderLayout.SOUTH);

        jPanel2.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel1.setText("Porta da Impressora:");

        // The combo box is editable, so a port other than LPT1 to LPT3 can be typed in. eventoF7
        // reads the selected item as a String.
        txtPorta.setEditable(true);
        txtPorta.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtPorta.setModel(new DefaultComboBoxModel<>(new String[]{"LPT1", "LPT2", "LPT3"}));

        jLabel3.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel3.setText("Caminho do arquivo:");

        // The field is read-only, so the path changes only through btnProcurar, which also
        // triggers the parse.
        txtCaminho.setEditable(false);
        txtCaminho.setFont(new Font("Dialog", 1, 11)); // NOI18N

        btnProcurar.setBackground(new Color(255, 255, 255));
        btnProcurar.setIcon(new ImageIcon(getClass().getResource("/img/localizar_16.png"))); // NOI18N
        btnProcurar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("Visualização da impressão:");

        jScrollPane1.setEnabled(false);

        txtVisualizacao.setColumns(20);
        // A monospaced font keeps the 48-column alignment of the receipts visible in the preview.
        txtVisualizacao.setFont(new Font("Courier New", 0, 11)); // NOI18N
        txtVisualizacao.setRows(5);
        jScrollPane1.setViewportView(txtVisualizacao);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(txtPorta, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)
                            .addComponent(txtCaminho, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnProcurar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel4, GroupLayout.Alignment.LEADING))
                .addContainerGap())
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 489, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel1)
                            .addComponent(txtPorta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3)))
                    .addComponent(btnProcurar))
                .addGap(18, 18, 18)
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 211, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(321, Short.MAX_VALUE))
            )
        );

        getContentPane().add(jPanel2, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Passes the help page address for this screen to Util.abrirURL.
     */
    private void labAjuda3MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda3MouseClicked
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Impressão do Arquivo de Retorno do Febraban");
    }//GEN-LAST:event_labAjuda3MouseClicked

    /**
     * The chooser opens at the current path. Only on approval is the new path stored and parsed,
     * so cancelling leaves the loaded receipts as they were.
     */
    private void btnProcurarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        JFileChooser arquivo = new JFileChooser(txtCaminho.getText());
        if (arquivo.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            txtCaminho.setText(arquivo.getSelectedFile().getAbsolutePath());
            selecionarArquivo();
        }
    }//GEN-LAST:event_btnProcurarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * The matrix print button and the F7 key share eventoF7.
     */
    private void btnCancelar1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelar1ActionPerformed
        eventoF7();
    }//GEN-LAST:event_btnCancelar1ActionPerformed

    /**
     * The report button and the F6 key share eventoF6.
     */
    private void btnCancelar2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelar2ActionPerformed
        eventoF6();
    }//GEN-LAST:event_btnCancelar2ActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnCancelar1;
    private JButton btnCancelar2;
    private JButton btnProcurar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    public EddyLinkLabel labAjuda3;
    private JLabel labTitulo;
    private JTextField txtCaminho;
    private JComboBox txtPorta;
    private JTextArea txtVisualizacao;
    // End of variables declaration//GEN-END:variables
}
