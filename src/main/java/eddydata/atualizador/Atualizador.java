package eddydata.atualizador;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Mantém os arquivos do sistema iguais aos guardados na tabela ATUALIZACAO: um arquivo cuja versão
 * no banco é maior que a em execução é gravado a partir do banco (e o sistema pede para ser
 * reiniciado); um arquivo local de versão maior, ou que o banco ainda não tem, é gravado no banco
 * para as outras estações.
 */
public class Atualizador {

    private final EddyConnection transacao;
    private final List<AtualizacaoBd> atualizacoes = new ArrayList<>();
    private String notaVersao;

    public Atualizador(Acesso acesso) {
        // One transaction for the whole run; atualizar closes it on every path.
        transacao = acesso.novaTransacao();
    }

    public EddyConnection getTransacao() {
        return transacao;
    }

    public void setNotaVersao(String notaVersao) {
        this.notaVersao = notaVersao;
    }

    public void addAtualizacao(AtualizacaoBd atualizacao) {
        atualizacoes.add(atualizacao);
    }

    /**
     * Closes the transaction even on failure; if any local file was replaced, shows a message and
     * ends the process with status 1 so the user starts it again.
     */
    public void atualizar() throws SQLException, IOException {
        boolean atualizado;
        try {
            atualizado = sincronizar();
        } finally {
            transacao.close();
        }
        if (atualizado) {
            Util.mensagemInformacao("Sistema atualizado. Por favor, execute o sistema novamente!");
            System.exit(1);
        }
    }

    /** Compara as versões e copia cada arquivo no sentido da mais nova; true se algum arquivo local mudou. */
    boolean sincronizar() throws SQLException, IOException {
        boolean atualizado = false;
        for (AtualizacaoBd a : atualizacoes) {
            Integer versaoBd = a.getVersaoBd();
            File arquivo = new File(a.caminho);
            if (versaoBd != null && versaoBd > a.versao) {
                // Written to a .tmp file first, so a failed read from the database leaves the
                // current file in place.
                File temp = new File(arquivo.getPath() + ".tmp");
                if (arquivo.getParentFile() != null) {
                    arquivo.getParentFile().mkdirs();
                }
                try (OutputStream out = new FileOutputStream(temp)) {
                    a.lerAtualizacaoBd(out);
                }
                // renameTo can fail while the target exists, so the old file is deleted and the
                // rename retried; if that fails too, the run stops and the .tmp file remains.
                if (!temp.renameTo(arquivo) && !(arquivo.delete() && temp.renameTo(arquivo))) {
                    throw new IOException("Não foi possível substituir " + arquivo.getPath());
                }
                atualizado = true;
            } else if ((versaoBd == null || versaoBd < a.versao) && arquivo.isFile()) {
                a.notaVersao = notaVersao;
                try (InputStream in = new FileInputStream(arquivo)) {
                    a.escreverAtualizacaoBd(in, arquivo.length());
                }
            }
        }
        // Each upload has already committed; this commits whatever is still open.
        transacao.commit();
        return atualizado;
    }
}
