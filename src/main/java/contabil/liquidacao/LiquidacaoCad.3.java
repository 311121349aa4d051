package contabil.liquidacao;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;
import comum.cadastro.Despesa;
import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

@SuppressWarnings({"unchecked", "CallToThreadDumpStack"})
public class LiquidacaoCad extends ModeloCadastro
{

    private Acesso acesso;                                              // Acesso ao banco
    private Callback callback;

    private boolean iniciando = true;
    private LiquidacaoCadMnu menu;                                      // Menu superior

    private int id_regempenho;                                          // Id unico empenho
    private int id_liquidacao;                                          // Id unico liquidacao

    private String tipo_despesa;                                        // Tipo da despesa

    private String tipo_despesa_sub;
    private String subelemento;
    private int id_fornecedor;                                          // Id fornecedor
    private String mei;                                                 // mei
    private boolean isMEI = false;                                     // isMEI
    private boolean esta_inserindo;
    private int tipo_pessoa;
    private String id_convenio;
    private String isINSS;
    private String isServidor;
    private String isSimplesNacional;
    private int id_pre_liquidacao = 0;
    private String Numeromedicao;

    private String msgContratoVencido;

    private JComboBox cbNumMedicao;
    private JComboBox cbUFDocumentoFiscal;
    private JCheckBox chkEnviadoFaseIV;
    private JCheckBox chkIncorporar;
    private JCheckBox chkRecolhimento;
    private JLabel lblEmissao;
    private JLabel lblPatrimonio;
    private JLabel lblSerie;
    private JScrollPane scrlRetencao;
    private EddyNumericField txtAno;
    private EddyFormattedTextField txtData;
    private JLabel txtDetalhamento;
    private JTextField txtDocumento;
    private EddyFormattedTextField txtEmissao;
    private JLabel txtFicha;
    private JLabel txtFornecedor;
    private JTextArea txtHistorico;
    private EddyNumericField txtNumero;
    private JTextField txtPatrimonio;
    private JLabel txtRecurso;
    private EddyNumericField txtRfEmpenhoAlmoxarifado;
    private EddyNumericField txtSaldo;
    private JTextField txtSerie;
    private JLabel txtSubelemento;
    private EddyNumericField txtSubempenho;
    private JComboBox txtTipoDocumento;
    private EddyNumericField txtValor;
    private EddyFormattedTextField txtVencimento;

    private boolean getExecucaoEmpenho(String empenho, String idcontrato)
    {
        boolean out = false;
        String sql = "SELECT * FROM contabil_contrato_exec\n"
                + "WHERE ID_EMPENHO = " + Util.quotarStr(empenho) + "\n"
                + "AND id_contrato = " + Util.quotarStr(idcontrato);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next())
        {
            out = true;
        }
        return out;
    }

    private String verificaExisteAnulacao()
    {
        String data = null;
        String sql = "SELECT MAX(L.DATA) AS DATA_ANULACAO FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE L.ANULACAO = 'S'\n"
                + "AND E.ID_REGEMPENHO = " + id_regempenho;
        try
        {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql, false);
            if (rs.next())
            {
                data = rs.getString("DATA_ANULACAO");
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return data;
    }

    private void verificarMEI()
    {
        // This throws if mei is still null, meaning no empenho has been selected yet.
        if (mei.equals("S"))
        {
            isMEI = Util.confirmado("O fornecedor deste empenho esta marcado como MEI.\n"
                    + " O serviço objeto deste empenho é: pintura, alvenaria, carpintaria ou de manutenção ou reparo de veículos?");
        }
    }

    // Preenche combos
    private void preencherCombos()
    {
        preencherUF();
    }

    // Retorna campos extras para insercao
    public CampoValor[] camposExtrasInserir()
    {
        // Index 1 is filled only when the database is not sqlserver; on sqlserver campos[1] stays
        // null and no key is set here.
        CampoValor[] campos = new CampoValor[6];
       
        // A new liquidacao starts out with the full empenhado balance of the empenho as its value.
        double vl = Funcao.getSaldoEmpenhado(acesso, id_regempenho);
        String valor = Util.parseSqlToBrFloat(vl);
 
        campos[0] = new CampoValor(valor, "VALOR");
        if (!acesso.getSgbd().equals("sqlserver"))
        {
            // The id comes from the GEN_LIQUIDACAO generator on a new transaction and is stored as
            // the record key, so fechar can delete this row if the insert is abandoned.
            id_liquidacao = Acesso.generator(acesso.novaTransacao(), "GEN_LIQUIDACAO");
            campos[1] = new CampoValor(id_liquidacao + "", "ID_LIQUIDACAO");
            setChaveValor(new String[] { id_liquidacao + "" });
        }
        campos[2] = new CampoValor("N", "ANULACAO");
        campos[3] = new CampoValor(id_regempenho + "", "ID_REGEMPENHO");
        campos[4] = new CampoValor(Global.Usuario.login, "OPERADOR");
        campos[5] = new CampoValor("N", "IMPRESSO");
        return campos;
    }

    // Retorna campos extras para salvar
    public CampoValor[] camposExtrasSalvar()
    {
        //recuperando id liquidacao (chave primaria)
        if (getChaveValor() != null)
        {
            // During an edit the id is read back from the record key, so the extra fields and
            // aposAlterar refer to the row being saved.
            id_liquidacao = Integer.parseInt(getChaveValor()[0]);
        }
        String incorporar = chkIncorporar.isSelected() ? "S" : "N";
        String recolhimento = chkRecolhimento.isSelected() ? "S" : "N";
        String enviadoFaseIV = chkEnviadoFaseIV.isSelected() ? "S" : "N";
        // A combo with no selection yields null, and a null value is then written to
        // NUMERO_MEDICAO.
        CampoValor cv = (CampoValor) (cbNumMedicao.getSelectedItem() != null ? cbNumMedicao.getSelectedItem() : null);
        CampoValor cv1 = (CampoValor) (cbUFDocumentoFiscal.getSelectedItem() != null ? cbUFDocumentoFiscal.getSelectedItem() : null);
        CampoValor[] campos = new CampoValor[6];
        campos[0] = new CampoValor(incorporar, "INCORPORAR");
        campos[1] = new CampoValor(isMEI ? "S" : "N", "MEI");
        campos[2] = new CampoValor(recolhimento, "RECOLHIMENTO_ENCARGOS_PREV");
        campos[3] = new CampoValor(cv != null ? cv.getValor() : null, "NUMERO_MEDICAO");
        campos[4] = new CampoValor(cv1 != null ? cv1.getValor() : null, "UF_DOC_FISCAL");
        campos[5] = new CampoValor(enviadoFaseIV, "ENVIADO_FASE_IV");

        return campos;
    }

    // Remove informacoes criadas durante o processo
    public void fechar()
    {
        // Only while inserting are the liquidacao and its retentions removed when the screen
        // closes, so an unfinished insert leaves no rows behind.
        if (esta_inserindo)
        {
            if (id_liquidacao != 0)
            {
                // Retentions are deleted before the liquidacao they point to; if either delete
                // fails, an exception is thrown and the menu, the superclass close and the
                // callback are all skipped.
                String sql = "DELETE FROM CONTABIL_RETENCAO WHERE ID_LIQUIDACAO = " + id_liquidacao;
                if (!acesso.executarSQL(sql))
                {
                    throw new RuntimeException("Falha ao remover retenção relacionado! Remova-o manualmente.\n" + acesso.getUltimaMensagem());
                }

                sql = "DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = " + id_liquidacao;
                if (!acesso.executarSQL(sql))
                {
                    throw new RuntimeException("Falha ao remover liquidação! Remova-o manualmente.\n" + acesso.getUltimaMensagem());
                }
            }
        }

        menu.fechar();
        super.fechar();
        if (callback != null)
        {
            // The callback runs only after the screen has closed.
            callback.acao();
        }
    }

    // Verifica se existe um empenho ja cadastrado
    private boolean isEmpExiste(int id_empenho, int ano)
    {
        String cond = "ID_EMPENHO = " + id_empenho
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + ano
                + " AND TIPO_DESPESA = '" + tipo_despesa + "'"
                + " AND NUMERO = 0";
        // The empenho is valid only when exactly one main record (NUMERO = 0) matches; zero
        // matches or duplicates both count as missing.
        return acesso.nItens("CONTABIL_EMPENHO", cond) == 1;
    }

    // Retorna a data do empenho no formato brasileiro
    private String getDataEmpenho()
    {
        String sql = "SELECT E.DATA \n"
                + "FROM CONTABIL_EMPENHO S\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = S.ID_EMPENHO AND E.ID_ORGAO = S.ID_ORGAO \n"
                + "AND E.ID_EXERCICIO = S.ID_EXERCICIO \n"
                + "WHERE S.ID_REGEMPENHO = " + id_regempenho + "\n"
                + "AND E.TIPO_DESPESA = 'EMO'";
        Vector v = acesso.getMatrizPura(sql);
        // The EMO record is found through the same empenho, organ and year as the selected record;
        // if none exists, v.get(0) throws.
        return Util.parseSqlToBrDate(((Object[]) v.get(0))[0]);
    }

    // Verifica se existe um subempenho através do id empenho
    private boolean isEmpSubEmpenhado(int id_empenho)
    {
        String cond = "ID_EMPENHO = " + id_empenho
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND TIPO_DESPESA = '" + tipo_despesa_sub + "'";
        // Unlike isEmpExiste, this looks up the current Global.exercicio rather than a year passed
        // in.
        return acesso.nItens("CONTABIL_EMPENHO", cond) != 0;
    }

    // Limpar informacoes do empenho
    private void limparEmpenho()
    {
        txtNumero.setText("");
        txtFornecedor.setText("");
        txtFicha.setText("");
        txtSubelemento.setText("");
        txtValor.setText("");
        txtVencimento.setText("");
        txtHistorico.setText("");
        txtDetalhamento.setText("");
        txtPatrimonio.setText("");
        txtDocumento.setText("");
        txtRecurso.setText("");
        txtSaldo.setText("");
        menu.txtVlEmp.setText("");
        menu.txtVlLiquidacao.setText("");
        menu.txtSaldo.setText("");
        scrlRetencao.removeAll();
        // For EMO the year field is kept when the form is cleared.
        if (!tipo_despesa.equals("EMO"))
        {
            txtAno.setText("");
        }
    }

    // Retorna o valor do empenho
    private double getVlEmpenho(boolean subempenho)
    {
        String tipo = subempenho ? tipo_despesa_sub : tipo_despesa;
        // This throws NumberFormatException if the number, subempenho or year fields are empty or
        // not numeric.
        return Funcao.getSaldoEmpenhado(acesso, Integer.parseInt(txtNumero.getText()), Integer
                .parseInt(txtSubempenho.getText()), tipo, Global.Orgao.id, Integer.parseInt(txtAno.getText()));
    }

    // Verifica se empenho ja possui um sub-empenho através do id do registro do empenho
    private boolean isSubempenhado(int id_regempenho)
    {
        // Any nonzero subempenho balance counts as subempenhado, including a negative one.
        return Funcao.getSaldoSubempenhos(acesso, id_regempenho) != 0;
    }

    private void proximoFoco(char tecla)
    {
        if (tecla == KeyEvent.VK_ENTER)
        {
            // On Enter during an insert, the pre-liquidacao check runs before focus moves on.
            if (isInsercao())
            {
                verificaPreLiquidacao();
            }

            // This assumes the screen sits inside a Window and that some component has focus;
            // otherwise a cast or null error is thrown.
            java.awt.Component c = ((Window) this.getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    public static boolean despesaPrecisaDetalhamento(String desp)
    {
        return desp.equals("469071") || desp.equals("469073") || desp.equals("469072") || desp.equals("469091");
    }

    // Seleciona empenho
    private void selecionarEmpenho(int id_empenho, int ano, int numero)
    {
        txtDetalhamento.setText("");
        boolean continuar = false;
        // While the number field is hidden, selection is ignored and the detail label stays blank.
        if (!txtNumero.isVisible())
        {
            return;
        }
        // During initialization the empenho is trusted as loaded, and the existence, subempenho
        // and contract checks are skipped.
        if (!iniciando)
        {
            if (!isEmpExiste(id_empenho, ano))//isEmpExiste pesquisa se o numero de empenho digitado é valido.
            {
                JOptionPane.showMessageDialog(this, "Empenho não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
                limparEmpenho();
                txtNumero.requestFocus();
            } else
            {
                continuar = true;
            }
        } else
        {
            continuar = true;
        }

        if (continuar)
        {
            // Seleciona dados do empenho
            String sql = "SELECT E.VENCIMENTO, E.ID_FORNECEDOR, F.NOME, FD.ID_FICHA || ' - ' || FDD.NOME AS FICHA, "
                    + "SE.ID_DESPESA || ' - ' || SE.NOME AS SUBELEMENTO, FD.ID_FICHA, E.ID_REGEMPENHO, E.HISTORICO, E.DATA, "
                    + "E.DOCUMENTO,E.TIPO_DESPESA, SUBSTRING(FDD.ID_DESPESA FROM 1 FOR 6) AS ELEMENTO, PR.ID_PROJETO|| ' ' || PR.NOME AS PROJETO, SE.ID_DESPESA, FD.CONSORCIO, FD.CONVENIO, E.ID_FORNECEDOR, FD.ID_APLICACAO AS ID_RECURSO, E.ID_REGEMPENHO, E.ID_EMPENHO, E.ID_EXERCICIO, F.ID_TIPO, E.ID_CONVENIO, F.MEI, F.INSS, F.SERVIDOR, F.SIMPLES_NACIONAL, e.ADIANTAMENTO, fd.id_aplicacao || ' - ' || rec.nome as recurso, f.classificacao_porte, "
                    + "E.ID_CONTRATO, E.ID_ATAREGISTRO "
                    + " FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_DESPESA FDD ON FDD.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FD.ID_PROJETO AND PR.ID_EXERCICIO = FD.ID_EXERCICIO AND PR.ID_ORGAO = FD.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join contabil_recurso rec on fd.id_aplicacao = rec.id_recurso\n"
                    + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + ano + " AND E.NUMERO = " + numero + " AND (E.TIPO_DESPESA = '" + tipo_despesa + "' OR E.TIPO_DESPESA = '" + tipo_despesa_sub + "')";
            Vector v = new Vector();
            acesso.getMatrizPura(sql, v);
            // Only the first returned row is read; if no empenho matches the filters, v is empty
            // and v.get(0) throws before any field is filled.
            Object[] lin = (Object[]) v.get(0);

            // id_regempenho is set here so isSubempenhado and getSaldoLiquidado below use the
            // selected empenho; it is set again from lin[18], the same column, further down.
            id_regempenho = Util.extrairInteiro(lin[6]);
            // The row may be a main empenho or a subempenho, because the query accepts either
            // tipo_despesa or tipo_despesa_sub; this flag picks which type getVlEmpenho passes on.
            boolean subempenho = tipo_despesa_sub.equals(Util.extrairStr(lin[10]));

            /*
             * Fora da inicializacao, se o empenho estiver subempenhado
             * não permite liquidação
             */
            if (!iniciando && isSubempenhado(id_regempenho))
            {
                JOptionPane.showMessageDialog(this, "O empenho digitado foi sub-empenhado!", "Atenção", JOptionPane.WARNING_MESSAGE);
                limparEmpenho();
                txtNumero.requestFocus();
                return;
            }
            msgContratoVencido = "";
            // msgContratoVencido is cleared just above, so the confirmation shows only text from
            // this check. Declining closes the screen, but this method then keeps filling fields.
            if (!iniciando && verificaDataContrato())
            {
                if (!Util.confirmado(msgContratoVencido))
                {
                    fechar();
                }
            }
            if (isInsercao())
            {
                if (lin[0] != null)
                {
                    txtVencimento.setText(Util.parseSqlToBrDate(lin[0])); // Data vencimento
                }
            }

            txtFornecedor.setText(lin[1] + " " + lin[2]); // Fornecedor
            txtFicha.setText(lin[3].toString() + "/" + Util.extrairStr(lin[12])); // Ficha

            if (isInsercao())
            {
                txtHistorico.setText(Util.extrairStr(lin[7])); // Historico
                if (Util.extrairStr(lin[22]).isEmpty())
                {
                    id_convenio = null;
                } else
                {
                    id_convenio = Util.extrairStr(lin[22]);
                }
            }
            txtSubelemento.setText(Util.mascarar(Despesa.mascara + '*', Util.extrairStr(lin[4]))); // Subelemento
            txtRecurso.setText(Util.extrairStr(lin[28]));
            if (isInsercao())
            {
                // A document number the user already typed is not overwritten by the empenho's
                // document.
                if (txtDocumento.getText().equals(""))
                {
                    txtDocumento.setText(Util.extrairStr(lin[9])); // Documento
                }
            }

            double vl_emp;	// Vl empenho
            menu.txtVlEmp.setText(Util.parseSqlToBrFloat(vl_emp = getVlEmpenho(subempenho)));

            double vl_liquidacao;	// Vl liquidado
            menu.txtVlLiquidacao.setText(Util.parseSqlToBrFloat(vl_liquidacao = Funcao.getSaldoLiquidado(acesso, id_regempenho)));

            // The liquidated total can come back negative, so it is turned positive before the
            // balance is computed. Example: empenho 1000.00 and liquidated -400.00 give a balance
            // of 600.00.
            if (vl_liquidacao < 0)
            {
                vl_liquidacao = vl_liquidacao * -1;
            }

            menu.txtSaldo.setText(Util.parseSqlToBrFloat(vl_emp - vl_liquidacao)); // Saldo
            subelemento = Util.extrairStr(lin[11]); // Subelemento
            id_pre_liquidacao = 0;

            // id_pre_liquidacao is reset first, so a value left over from a previously selected
            // empenho does not carry into this lookup.
            double valor_preliquidado = estaPreLiquidado(acesso.novaTransacao(), id_empenho, ano, vl_liquidacao);

            // A pre-liquidated amount that differs from what is already liquidated blocks this
            // empenho. Example: 300.00 pre-liquidated against 300.00 liquidated passes, while
            // 300.00 against 0.00 is refused.
            if (valor_preliquidado > 0 && valor_preliquidado != vl_liquidacao)
            {
                JOptionPane.showMessageDialog(this, "O empenho digitado foi pré liquidado é necessário fazer sub-empenho, favor verificar!", "Atenção", JOptionPane.WARNING_MESSAGE);
                limparEmpenho();
                txtNumero.requestFocus();
                return;
            }
            exibirDetalhamento();

            id_fornecedor = Util.extrairInteiro(lin[16]);
            // The supplier counts as MEI when its MEI flag is "S" or when classificacao_porte
            // equals 1; verificarMEI depends on this value.
            if ("S".equals(Util.extrairStr(lin[23])) || Util.extrairInteiro(lin[29]) == 1)
            {
                mei = "S";
            } else
            {
                mei = "N";
            }

            // A contract (type 0) and a price-registration record (type 1) both fill the
            // measurement combo; when both are present, the record's list is loaded last.
            String id_contrato = Util.extrairStr(lin[30]);
            if (!id_contrato.equals(""))
            {
                preencherNumeroMedicao(id_contrato, 0);
                cbNumMedicao.setSelectedItem(new CampoValor(Numeromedicao, Numeromedicao));
            }
            String id_ataregistro = Util.extrairStr(lin[31]);
            if (!id_ataregistro.equals(""))
            {
                preencherNumeroMedicao(id_ataregistro, 1);
                cbNumMedicao.setSelectedItem(new CampoValor(Numeromedicao, Numeromedicao));
            }
            id_regempenho = Util.extrairInteiro(lin[18]);
            tipo_pessoa = Util.extrairInteiro(lin[21]);
            isINSS = Util.extrairStr(lin[24]);
            isServidor = Util.extrairStr(lin[25]);
            isSimplesNacional = Util.extrairStr(lin[26]);

            //Exibe o checkbox caso seja um subelemento relacionado ao patrimonio.
            if (subelemento.equals("449051") || subelemento.equals("449151") || subelemento.equals("449061") || subelemento.equals("449161") || subelemento.equals("449092") || subelemento.equals("449192") || subelemento.equals("459061") || subelemento.equals("459161"))
            {
                chkIncorporar.setVisible(true);
            } else
            {
                chkIncorporar.setVisible(false);
            }

            //Exibe o número de patrimonio para os subelementos 449052 e 449152.
            if (subelemento.equals("449052") || subelemento.equals("449152"))
            {
                lblPatrimonio.setVisible(true);
                txtPatrimonio.setVisible(true);
            } else
            {
                lblPatrimonio.setVisible(false);
                txtPatrimonio.setVisible(false);
                // When both patrimony and year fields are hidden, focus jumps to the date field.
                if (!txtAno.isVisible())
                {
                    txtData.requestFocus();
                }
            }

            if (isInsercao())
            {
                // On insert the value defaults to the remaining balance shown in the menu.
                txtValor.setText(menu.txtSaldo.getText());
            }

            calcularSaldo();
            preencherCEI();
            if (Global.imprimirRetencao && isInsercao())
            {
                preencherGridRetencao();
            }

            // This reads characters 4 and 5 of the six-digit element. Example: "339039" gives
            // "39". A subelemento shorter than 6 characters throws here.
            String elemento = subelemento.substring(4, 6);
            // The final "|| Global.emissaoNota" makes the result depend only on
            // Global.emissaoNota, so the person-type and element tests never change which fields
            // are shown.
            if ((((Global.emissaoNota && tipo_pessoa == 2) || (Global.emissaoNota && tipo_pessoa == 1 && isINSS.equals("S"))) && ((elemento.equals("30")) || (elemento.equals("32")) || (elemento.equals("36")) || (elemento.equals("39")))) || (Global.emissaoNota))
            {
                lblEmissao.setVisible(true);
                txtEmissao.setVisible(true);
                lblSerie.setVisible(true);
                txtSerie.setVisible(true);
            } else
            {
                lblEmissao.setVisible(false);
                txtEmissao.setVisible(false);
                lblSerie.setVisible(false);
                txtSerie.setVisible(false);
            }
            txtRfEmpenhoAlmoxarifado.setText(getRfEmpenhoAlmoxarifado());
        }
    }

    //preenche o combo com os tipos de documentos fiscais
    private void preencherTipoDocumento()
    {
        try
        {
            CampoValor campo = new CampoValor("Nota fiscal", "1");
            txtTipoDocumento.addItem(campo);
            campo = new CampoValor("Recibo", "2");
            txtTipoDocumento.addItem(campo);
            campo = new CampoValor("Diária", "3");
            txtTipoDocumento.addItem(campo);
            campo = new CampoValor("Folha de Pagamento", "4");
            txtTipoDocumento.addItem(campo);
            campo = new CampoValor("Bilhete de Passagem", "5");
            txtTipoDocumento.addItem(campo);
            campo = new CampoValor("Outros", "99");
            txtTipoDocumento.addItem(campo);
        } catch (Exception exception)
        {
            throw new RuntimeException(exception);
        }
    }

    public void antesAlterar()
    {
    }

    public void aposAlterar()
    {
        // Vencimento, retention ids and GPS printing are updated in this order after each
        // successful edit.
        atualizarVencimentoEmpenho();
        atualizarIdLiquidacaoRetencao();
        imprimirGps();
    }
}
