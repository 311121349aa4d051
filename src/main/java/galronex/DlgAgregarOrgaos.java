/*
 * Collects matrix CSV files picked by the user, lists each one with its organ description and
 * period, and joins them into one aggregated CSV in a chosen directory. "Adicionar arquivos" runs
 * selecionarCaminho, which takes month and year from the file name into mesArq/anoArq and calls
 * adicionarArquivo to add a table row. "Navegar" fills txtCaminho with the output directory.
 * "Agregar" starts exportar's background thread, which copies the header lines once and then every
 * data line of each listed file, in table order. threadExportar blocks a second run and decides
 * whether closing asks for confirmation, and sucesso decides what the dialog shows when a run
 * ends.
 */
package galronex;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.JDirectoryChooser;
import componente.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.DefaultTableModel;

//
// Dialog de agregação de órgãos da Matriz de Saldo Contábil
//
public class DlgAgregarOrgaos extends JDialog {

    // Parâmetros
    //
    // Acesso
    private final Acesso acesso;

    // Threads
    //
    // Exportação da Matriz
    private Thread threadExportar;

    // Atributos auxiliares
    private Map<String, String> mapOrgaos = new HashMap<String, String>();
    /**
     * Set to true only after every listed file was copied; the export thread's finally block reads
     * it to choose between showing the link label and re-showing the dialog.
     */
    private boolean sucesso = false;
    /**
     * Month and year come from the most recently picked file whose name contains "EX_"; both stay
     * 0 if no such file was picked, which names the output Matriz_agregada_000_.
     */
    private int mesArq;
    private int anoArq;

    // Construtor
    public DlgAgregarOrgaos(java.awt.Frame parent,
            Acesso acesso) {
        // false makes the dialog non-modal, so the parent window stays usable while the dialog and
        // its export thread are open.
        super(parent, false);
        this.acesso = acesso;
        initComponents();
        setLocationRelativeTo(parent);
        // Must run before any file is added, because adicionarArquivo looks up each file's organ
        // code in mapOrgaos.
        preencherOrgaos();
        // The link to the next step stays hidden until an aggregation succeeds.
        labLinkMatriz.setVisible(false);
    }

    // Exportar Matriz
    //
    private void exportar() {
        // Only one aggregation runs at a time; a click while threadExportar is still set does
        // nothing.
        if (threadExportar == null) {
            threadExportar = new Thread() {
                // Overriding start disables the Agregar button before the thread begins; run's
                // finally block or interrupt enables it again.
                public void start() {
                    btnImportar.setEnabled(false);
                    super.start();
                }

                public void run() {
                    try {
                        // The check runs inside run, so returning here still passes through the
                        // finally block below, which restores the button and clears
                        // threadExportar.
                        if (txtCaminho.getText().isEmpty() || !(new File(txtCaminho.getText()).exists())) {
                            Util.mensagemErro("Selecione um caminho válido para gerar o arquivo agregado!");
                            return;
                        }

                        // Counts lines across all files; only whether it is still zero matters,
                        // because that is what lets the header be copied from the first file
                        // alone.
                        int cont_linha = 0;
                        String mesAtual;

                        // Pads the month to two digits: 3 becomes "03" and 11 stays "11".
                        if (mesArq < 10) {
                            mesAtual = "0" + mesArq;
                        } else {
                            mesAtual = "" + mesArq;
                        }
                        
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                        // With mesArq 3 and a four-digit anoArq, the name is Matriz_agregada_03
                        // plus that year, an underscore, the yyyyMMddHHmm stamp and ".csv"; the
                        // stamp gives runs in different minutes different files.
                        String fileName = txtCaminho.getText() + "/Matriz_agregada_" + mesAtual + anoArq + "_";
                        fileName += sdf.format(new Date());
                        fileName += ".csv";

                        // The output file is created before any input is read, so a run that fails
                        // partway leaves a partly written file behind.
                        BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
                        
                        boolean erro = false;
                        // Rows are read in table order, and the loop stops at the first file that
                        // raises an error.
                        for (int i = 0; !erro && i < jTable1.getRowCount(); i++) {
                            // Column 0 holds the absolute path that selecionarCaminho passed to
                            // adicionarArquivo.
                            String arquivo = jTable1.getValueAt(i, 0).toString();

                            FileReader fileReader = null;

                            try {
                                fileReader = new FileReader(arquivo);
                                BufferedReader bufferedReader = new BufferedReader(fileReader);

                                String linha = null;
                                while ((linha = bufferedReader.readLine()) != null) {
                                    // Linhas de cabeçalho (menos de 5 colunas) só são gravadas no início do arquivo agregado
                                    if (linha.split(";").length < 5) {
                                        // Only the first short line seen in the whole run is
                                        // copied, along with the line after it. In later files the
                                        // line after each short line is read and dropped. For
                                        // files H1(short), H2, D1, D2, the first file writes H1 H2
                                        // D1 D2 and the second writes only D1 D2.
                                        if (cont_linha == 0) {
                                            writer.write(linha + "\n");
                                            cont_linha++;
                                            // The line after a header is taken here and never
                                            // tested by the while loop, so it is written or
                                            // dropped whatever its column count.
                                            linha = bufferedReader.readLine();
                                            writer.write(linha + "\n");
                                        } else {
                                            linha = bufferedReader.readLine();
                                        }
                                    } else {
                                        writer.write(linha + "\n");
                                    }
                                    // Incremented for every line examined, written or not.
                                    cont_linha++;
                                }
                                // This close also closes the underlying FileReader; the finally
                                // block closes fileReader too, for the case where an exception
                                // skips this line.
                                bufferedReader.close();
                            } catch (FileNotFoundException ex) {
                                // All three handlers do the same thing: they set erro, which ends
                                // the row loop after this file.
                                erro = true;
                                ex.printStackTrace();
                                Util.mensagemErro("Ocorreu um erro ao agregar o arquivo.");
                            } catch (IOException ex) {
                                erro = true;
                                ex.printStackTrace();
                                Util.mensagemErro("Ocorreu um erro ao agregar o arquivo.");
                            } catch (Exception ex) {
                                erro = true;
                                ex.printStackTrace();
                                Util.mensagemErro("Ocorreu um erro ao agregar o arquivo.");
                            } finally {
                                try {
                                    if (fileReader != null) {
                                        fileReader.close();
                                    }
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                    Util.mensagemErro("Ocorreu um erro ao agregar o arquivo.");
                                }
                            }
                        }
                        // On error the writer is closed and run returns before the success
                        // message; sucesso is false, so finally re-shows the dialog.
                        if (erro) {
                            writer.close();
                            sucesso = false;
                            return;
                        }
                        // The message appears before writer.close, which flushes the buffered
                        // output.
                        Util.mensagemInformacao("Arquivos agregados com sucesso!");
                        writer.close();
                        // sucesso is set here and cleared by a run that fails to read a file.
                        sucesso = true;
                    } catch (Exception ex) {
                        // Catches failures outside the per-file block, for example a FileWriter
                        // that cannot create the file in the chosen directory.
                        ex.printStackTrace();
                        Util.mensagemErro("Ocorreu um erro ao agregar o arquivo.");
                    } finally {
                        // This block runs on every exit from run, including the returns after the
                        // path check and after a file error.
                        btnImportar.setEnabled(true);
                        // On success the "Transmitir Matriz" link becomes visible; on any other
                        // outcome the dialog is made visible again.
                        if (sucesso) {
                            labLinkMatriz.setVisible(true);
                        } else {
                            setVisible(true);
                        }
                        // Clearing the reference allows a new export, and lets btFechar close
                        // without asking.
                        threadExportar = null;
                    }
                }

                // Clears the reference and re-enables the button at once; run never checks the
                // interrupt flag, so the copying goes on until it ends and its own finally runs.
                public void interrupt() {
                    super.interrupt();
                    threadExportar = null;
                    btnImportar.setEnabled(true);
                }
            };

            // A non-daemon thread keeps the JVM alive until the copy ends, even if every window is
            // closed.
            threadExportar.setDaemon(false);
            threadExportar.start();
        }
    }

    /**
     * The chooser picks one file at a time; each pick adds at most one row.
     */
    private void selecionarCaminho() {
        JFileChooser dlg = new JFileChooser();
        if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            String mes = "";

            File arquivo = new File(cam);

            mes = arquivo.getName();

            // Extrai mês e ano do nome do arquivo
            if (mes.contains("EX_")) {
                // Starting from the "E" of "EX_", the two characters at offsets 6 and 7 give the
                // month and the four at 8 to 11 give the year, so the three characters right after
                // "EX_" are skipped. A name without "EX_" leaves the earlier mesArq/anoArq in
                // place.
                int index = mes.indexOf("EX_");
                mesArq = Util.extrairInteiro(mes.substring(index + 6, index + 8));
                anoArq = Util.extrairInteiro(mes.substring(index + 8, index + 12));
            }

            // Month and year were already taken from the name above, so even a pick that fails
            // this check updates mesArq/anoArq.
            if(arquivo.exists()){
                DefaultTableModel model = (DefaultTableModel) jTable1.getModel();
                // No duplicate check is made: picking the same file twice adds two rows, and the
                // file is then copied twice.
                adicionarArquivo(cam, model);
            } else {
                Util.mensagemAlerta("Arquivo inexistente! Por favor, escolha um arquivo válido");
            }
        }
    }
    
    /**
     * Fixed table from organ code to description; a code not listed here makes mapOrgaos.get
     * return null, so the Órgão cell is left empty.
     */
    private void preencherOrgaos() {
        mapOrgaos.put("10101", "Poder Executivo - Governo Federal");
        mapOrgaos.put("10102", "Poder Executivo - RPPS Federal");
        mapOrgaos.put("10111", "Poder Executivo - Governo Estadual");
        mapOrgaos.put("10112", "Poder Executivo - RPPS Estadual");
        mapOrgaos.put("10121", "Poder Executivo - Governo do Distrito Federal");
        mapOrgaos.put("10122", "Poder Executivo - RPPS Distrito Federal");
        mapOrgaos.put("10131", "Poder Executivo - Prefeitura Municipal");
        mapOrgaos.put("10132", "Poder Executivo - RPPS Municipal");
        mapOrgaos.put("20201", "Poder Legislativo - Câmara dos Deputados");
        mapOrgaos.put("20202", "Poder Legislativo - Senado Federal");
        mapOrgaos.put("20203", "Poder Legislativo - Tribunal de Contas da União");
        mapOrgaos.put("20211", "Poder Legislativo - Assembleia Legislativa");
        mapOrgaos.put("20212", "Poder Legislativo - Tribunal de Contas do Estado");
        mapOrgaos.put("20213", "Poder Legislativo - Tribunal de Contas dos Municípios");
        mapOrgaos.put("20214", "Poder Legislativo - Ministério Público de Contas do Estado");
        mapOrgaos.put("20215", "Poder Legislativo - Ministério Público de Contas dos Municípios");
        mapOrgaos.put("20221", "Poder Legislativo - Câmara Legislativa do Distrito Federal");
        mapOrgaos.put("20222", "Poder Legislativo - Tribunal de Contas do Distrito Federal");
        mapOrgaos.put("20231", "Poder Legislativo - Câmara Municipal");
        mapOrgaos.put("20232", "Poder Legislativo - Tribunal de Contas do Município");
        mapOrgaos.put("30301", "Poder Judiciário - Supremo Tribunal Federal");
        mapOrgaos.put("30302", "Poder Judiciário - Conselho Nacional de Justiça");
        mapOrgaos.put("30303", "Poder Judiciário - Superior Tribunal de Justiça");
        mapOrgaos.put("30304", "Poder Judiciário - Superior Tribunal Militar");
        mapOrgaos.put("30305", "Poder Judiciário - TJ do DF e Territórios");
        mapOrgaos.put("30310", "Poder Judiciário - Conselho da Justiça Federal");
        mapOrgaos.put("30311", "Poder Judiciário - TRF - 1ª Região");
        mapOrgaos.put("30312", "Poder Judiciário - TRF - 2ª Região");
        mapOrgaos.put("30313", "Poder Judiciário - TRF - 3ª Região");
        mapOrgaos.put("30314", "Poder Judiciário - TRF - 4ª Região");
        mapOrgaos.put("30315", "Poder Judiciário - TRF - 5ª Região");
        mapOrgaos.put("30330", "Poder Judiciário - Superior Tribunal do Trabalho");
        mapOrgaos.put("30331", "Poder Judiciário - TRT - 1ª Região");
        mapOrgaos.put("30332", "Poder Judiciário - TRT - 2ª Região");
        mapOrgaos.put("30333", "Poder Judiciário - TRT - 3ª Região");
        mapOrgaos.put("30334", "Poder Judiciário - TRT - 4ª Região");
        mapOrgaos.put("30335", "Poder Judiciário - TRT - 5ª Região");
        mapOrgaos.put("30336", "Poder Judiciário - TRT - 6ª Região");
        mapOrgaos.put("30337", "Poder Judiciário - TRT - 7ª Região");
        mapOrgaos.put("30338", "Poder Judiciário - TRT - 8ª Região");
        mapOrgaos.put("30339", "Poder Judiciário - TRT - 9ª Região");
        mapOrgaos.put("30340", "Poder Judiciário - TRT - 10ª Região");
        mapOrgaos.put("30341", "Poder Judiciário - TRT - 11ª Região");
        mapOrgaos.put("30342", "Poder Judiciário - TRT - 12ª Região");
        mapOrgaos.put("30343", "Poder Judiciário - TRT - 13ª Região");
        mapOrgaos.put("30344", "Poder Judiciário - TRT - 14ª Região");
        mapOrgaos.put("30345", "Poder Judiciário - TRT - 15ª Região");
        mapOrgaos.put("30346", "Poder Judiciário - TRT - 16ª Região");
        mapOrgaos.put("30347", "Poder Judiciário - TRT - 17ª Região");
        mapOrgaos.put("30348", "Poder Judiciário - TRT - 18ª Região");
        mapOrgaos.put("30349", "Poder Judiciário - TRT - 19ª Região");
        mapOrgaos.put("30350", "Poder Judiciário - TRT - 20ª Região");
        mapOrgaos.put("30351", "Poder Judiciário - TRT - 21ª Região");
        mapOrgaos.put("30352", "Poder Judiciário - TRT - 22ª Região");
        mapOrgaos.put("30353", "Poder Judiciário - TRT - 23ª Região");
        mapOrgaos.put("30354", "Poder Judiciário - TRT - 24ª Região");
        mapOrgaos.put("30360", "Poder Judiciário - Superior Tribunal Eleitoral");
        mapOrgaos.put("30361", "Poder Judiciário - TRE - AC");
        mapOrgaos.put("30362", "Poder Judiciário - TRE - AL");
        mapOrgaos.put("30363", "Poder Judiciário - TRE - AM");
        mapOrgaos.put("30364", "Poder Judiciário - TRE - AP");
        mapOrgaos.put("30365", "Poder Judiciário - TRE - BA");
        mapOrgaos.put("30366", "Poder Judiciário - TRE - CE");
        mapOrgaos.put("30367", "Poder Judiciário - TRE - DF");
        mapOrgaos.put("30368", "Poder Judiciário - TRE - ES");
        mapOrgaos.put("30369", "Poder Judiciário - TRE - GO");
        mapOrgaos.put("30370", "Poder Judiciário - TRE - MA");
        mapOrgaos.put("30371", "Poder Judiciário - TRE - MG");
        mapOrgaos.put("30372", "Poder Judiciário - TRE - MS");
        mapOrgaos.put("30373", "Poder Judiciário - TRE - MT");
        mapOrgaos.put("30374", "Poder Judiciário - TRE - PA");
        mapOrgaos.put("30375", "Poder Judiciário - TRE - PB");
        mapOrgaos.put("30376", "Poder Judiciário - TRE - PE");
        mapOrgaos.put("30377", "Poder Judiciário - TRE - PI");
        mapOrgaos.put("30378", "Poder Judiciário - TRE - PR");
        mapOrgaos.put("30379", "Poder Judiciário - TRE - RJ");
        mapOrgaos.put("30380", "Poder Judiciário - TRE - RN");
        mapOrgaos.put("30381", "Poder Judiciário - TRE - RO");
        mapOrgaos.put("30382", "Poder Judiciário - TRE - RR");
        mapOrgaos.put("30383", "Poder Judiciário - TRE - RS");
        mapOrgaos.put("30384", "Poder Judiciário - TRE - SC");
        mapOrgaos.put("30385", "Poder Judiciário - TRE - SE");
        mapOrgaos.put("30386", "Poder Judiciário - TRE - SP");
        mapOrgaos.put("30387", "Poder Judiciário - TRE - TO");
        mapOrgaos.put("30390", "Poder Judiciário - Tribunal de Justiça");
        mapOrgaos.put("30391", "Poder Judiciário - Tribunal de Justiça Militar");
        mapOrgaos.put("50501", "Ministério Público da União");
        mapOrgaos.put("50502", "Ministério Público do Distrito Federal e Territórios");
        mapOrgaos.put("50503", "Conselho Nacional do Ministério Público");
        mapOrgaos.put("50511", "Ministério Público do Estado");
        mapOrgaos.put("60601", "Defensoria Pública da União");
        mapOrgaos.put("60611", "Defensoria Pública do Estado");
        mapOrgaos.put("60621", "Defensoria Pública do Distrito Federal");
    }

    private void adicionarArquivo(String arquivo, DefaultTableModel model) {
        FileReader fileReader = null;
        
        try {
            String data = null;
            String orgao = null;

            fileReader = new FileReader(arquivo);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            
            String linha = null;
            // An empty file adds no row and shows no message.
            if((linha = bufferedReader.readLine()) != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM/yyyy");
                // The field is parsed as yyyy-MM and rewritten as MM/yyyy, so month 03 of year Y
                // shows as 03/Y. A line without ";" or an unparseable field throws, and the
                // generic handler below reports it without adding a row.
                data = sdf2.format(sdf.parse(linha.split(";")[1]));
                linha = bufferedReader.readLine();
                linha = bufferedReader.readLine();
                // If the file has fewer than three lines, linha is null here and the resulting
                // exception reaches the generic handler, so no row is added.
                orgao = linha.split(";")[1];
                // Row layout matches the table columns: path, organ description, period.
                model.addRow(new Object[]{arquivo, mapOrgaos.get(orgao), data});
            }
            bufferedReader.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            Util.mensagemErro("Ocorreu um erro ao adicionar o arquivo.");
        } catch (IOException ex) {
            ex.printStackTrace();
            Util.mensagemErro("Ocorreu um erro ao adicionar o arquivo.");
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.mensagemErro("Ocorreu um erro ao adicionar o arquivo.");
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                Util.mensagemErro("Ocorreu um erro ao adicionar o arquivo.");
            }
        }
    }
    
    /**
     * Only fills the text field; the user may also type a path, and exportar checks that it exists
     * when the run starts.
     */
    private void selecionarDiretorio() {
        JDirectoryChooser dlg = new JDirectoryChooser();
        if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        }
    }

    // Log de execução (sem implementação)
    public void addLog(String linha, boolean novaLinha) {
    }

    // Fecha o dialog
    public void fechar() {
        // Releases the dialog; closing from the title bar does the same through DISPOSE_ON_CLOSE,
        // but without the confirmation btFechar asks for.
        dispose();
    }

    // This method is called from within the constructor to initialize the form.
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        btnImportar = new JButton();
        lblTitulo = new JLabel();
        btFechar = new JButton();
        lblLog = new JLabel();
        btnAdicionar = new JButton();
        txtCaminho = new JTextField();
        btnProcurar = new JButton();
        jLabel1 = new JLabel();
        jScrollPane2 = new JScrollPane();
        jTable1 = new JTable();
        labLinkMatriz = new EddyLinkLabel();

        // The window close button disposes the dialog directly, even while an export thread is
        // running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Exportar Matriz de Saldo Contábil");

        btnImportar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnImportar.setText("Agregar");
        btnImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        lblTitulo.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblTitulo.setText("AGREGAR ÓRGÃOS - MATRIZ DE SALDO CONTÁBIL");

        btFechar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btFechar.setText("Fechar");
        btFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btFecharActionPerformed(evt);
            }
        });

        lblLog.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblLog.setText("Arquivos:");

        btnAdicionar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnAdicionar.setText("Adicionar arquivos");
        btnAdicionar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAdicionarActionPerformed(evt);
            }
        });

        txtCaminho.setFont(new Font("Dialog", 0, 11)); // NOI18N

        btnProcurar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnProcurar.setText("Navegar");
        btnProcurar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Caminho arquivo agregado:");

        jTable1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jTable1.setModel(new DefaultTableModel(
            new Object[][] {

            },
            new String [] {
                "Arquivo", "Órgão", "Competência"
            }
        ) {
            // All three columns are read-only, so rows change only through addRow in
            // adicionarArquivo.
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane2.setViewportView(jTable1);

        labLinkMatriz.setBackground(new Color(255, 255, 255));
        labLinkMatriz.setForeground(new Color(0, 51, 255));
        labLinkMatriz.setText("Transmitir Matriz");
        labLinkMatriz.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        labLinkMatriz.setName("RAZAO");
        labLinkMatriz.setOpaque(false);
        labLinkMatriz.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labLinkMatrizMouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The flexible gap before labLinkMatriz pushes the link to the right edge, and the table
        // stretches with the dialog width from a minimum of 689.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(btnImportar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                            .addGap(18, 18, 18)
                            .addComponent(btFechar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(labLinkMatriz, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(lblTitulo)
                                .addComponent(lblLog))
                            .addGap(0, 0, Short.MAX_VALUE))
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 689, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(btnAdicionar)
                            .addGap(32, 32, 32)
                            .addComponent(jLabel1)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(txtCaminho)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(btnProcurar)))
                    .addContainerGap())
        );
        // The table keeps a fixed height of 242, and the bottom row puts both buttons and the link
        // on one baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(lblTitulo)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(btnProcurar)
                            .addComponent(jLabel1))
                        .addComponent(btnAdicionar))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(lblLog)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 242, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnImportar)
                        .addComponent(btFechar)
                        .addComponent(labLinkMatriz, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Fixes the size at 725 by 403; the constructor calls setLocationRelativeTo(parent) after
        // this, so the dialog ends up placed relative to its parent, not centered on the screen.
        setSize(new Dimension(725, 403));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void btnImportarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImportarActionPerformed
        exportar();
    }//GEN-LAST:event_btnImportarActionPerformed

    private void btFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btFecharActionPerformed
        // With no export running the dialog closes at once; otherwise the user must confirm first.
        if (threadExportar == null) {
            fechar();
        } else {
            if (Util.confirmado("Deseja realmente fechar")) {
                // The overridden interrupt re-enables the button and clears threadExportar before
                // the dialog is disposed.
                threadExportar.interrupt();
                fechar();
            }
        }
    }//GEN-LAST:event_btFecharActionPerformed

    private void btnAdicionarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAdicionarActionPerformed
        selecionarCaminho();
    }//GEN-LAST:event_btnAdicionarActionPerformed

    private void btnProcurarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        selecionarDiretorio();
    }//GEN-LAST:event_btnProcurarActionPerformed

    private void labLinkMatrizMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labLinkMatrizMouseClicked
        // Opens the transmission page through Util.abrirURL, then closes this dialog.
        Util.abrirURL("https://dallelix.tesouro.gov.br/dallelix/index.jsf");
        fechar();
    }//GEN-LAST:event_labLinkMatrizMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btFechar;
    private JButton btnAdicionar;
    private JButton btnImportar;
    private JButton btnProcurar;
    private JLabel jLabel1;
    private JScrollPane jScrollPane2;
    private JTable jTable1;
    /**
     * Unlike the other components this one is public, so code outside the class can reach it.
     */
    public EddyLinkLabel labLinkMatriz;
    private JLabel lblLog;
    private JLabel lblTitulo;
    /**
     * The export thread reads this field when it starts, to check the output directory and to
     * build the file name.
     */
    private JTextField txtCaminho;
    // End of variables declaration//GEN-END:variables
}
