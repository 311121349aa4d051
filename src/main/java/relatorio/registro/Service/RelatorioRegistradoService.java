package relatorio.registro.Service;

import relatorio.registro.Model.RelatorioRegistradoModel;

/** Reads the registered reports. */
public interface RelatorioRegistradoService {

    /** The report of that id, or null when none is registered. */
    RelatorioRegistradoModel buscarRelatorioPorId(int idRelatorio) throws Exception;
}
