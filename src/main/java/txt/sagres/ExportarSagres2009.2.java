package txt.sagres;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Writes the fixed-width text files for one month and year into caminho, one file per method. Each
 * method logs its row count and data-entry problems through addLogRow. Any I/O or data error is
 * rethrown unchecked.
 */
public class ExportarSagres2009 {

	private Acesso acesso;
	private String caminho;
	private int mes;
	private int ano;
	private String id_tribunal;

	public void programas() {
		// Programs are exported only in month 1; in any other month no Programas file is written.
		if (mes == 1) {
			String sql = "SELECT DISTINCT ID_PROGRAMA, NOME, OBJETIVO\n" +
						 "FROM CONTABIL_PROGRAMA\n" +
						 "WHERE ID_EXERCICIO = " + Global.exercicio + "\n" +
						 "ORDER BY 1";
			
			Vector qry = acesso.getMatrizPura(sql);
			addLogRow(">> Programas exportadas - " + qry.size());
			try {
				// The file name is the path, the tribunal id, a two-digit month and the year, so
				// month 3 of 2009 gives "<id_tribunal>032009Programas.txt".
				File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "Programas.txt");
				PrintWriter p = new PrintWriter(file);
				Object[] lin = null;

				for (int i = 0; i < qry.size(); i++) {
					lin = (Object[]) qry.get(i);

					// The validation checks below only log an error; the line is still written, so
					// the file always has one line per query row.
					if (Util.extrairStr(lin[0]).length() < 4) 
						addLogRow("   * Erro >> Codigo do programa deve conter 4 digitos - "+Util.extrairStr(lin[0]));
					
					if(Util.extrairStr(lin[2]).length() == 0) 
						addLogRow("   * Erro >> E necessario informar o objetivo do programa acesso o modulo de programa e clique em inserir objetivo - "+Util.extrairStr(lin[0])); 
					
					// Every record is the fixed "000000" prefix, then fixed-width fields, then
					// "000000" before the line break.
					p.print("000000");
					p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 4));
					p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 70));
					p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 150));
					p.println("000000");
				}
				p.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	public void acao() {
        
		String sql = "SELECT ID_PROJETO, NOME\n" +
		 			 "FROM CONTABIL_PROJETO\n" +
		 			 "WHERE ID_EXERCICIO = " + Global.exercicio + "\n" +
		 			 "AND COMP_CADASTRO = " + mes + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
		 			 "ORDER BY 1";
		
	 	Vector qry = acesso.getVector(sql);
	 	addLogRow(">> Acoes exportadas - " + qry.size());
	 	try {
	 		File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "Acao.txt");
	 		PrintWriter p = new PrintWriter(file);
	 		Object[] lin = null;

	 		for (int i = 0; i < qry.size(); i++) {
	 			lin = (Object[]) qry.get(i);

				if (Util.extrairStr(lin[0]).length() < 4) 
					addLogRow("   * Erro >> Codigo da acao deve conter 4 digitos - "+Util.extrairStr(lin[0]));
				
	 			p.print("000000");
	 			p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]), 4));
	 			p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 70));
	 			// The last field is the first character of the action code. An empty code makes
	 			// substring throw, and the catch turns that into a RuntimeException that stops the
	 			// export.
	 			p.print(Util.Texto.alinharEsquerda(Util.extrairStr( lin[0]).substring(0,1), 1));
	 			p.println("000000");
	 		}
	 		p.close();
	 	} catch (Exception e) {
	 		throw new RuntimeException(e);
	 	}        
	}

	public void dotacao() {	
		
		String sql; 
		
		// In month 1 the budget lines are filtered by the current orgao. In other months the query
		// uses the fixed orgao '000000'.
		if (mes == 1) {
			sql = "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
						 "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(FH.VL_ORCADA) \n" +
			  			 "FROM CONTABIL_FICHA_DESPESA FH\n" +
			  			 "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
			  			 "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
			  			 "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
			  			 "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n" +
			  			 "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
			  			 "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
			  			 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
			  			 "WHERE FH.VL_ORCADA <> 0 AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
			  			 "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
			  			 "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
			  			 "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)\n" +
			  			 "ORDER BY 2,3,4,5,6,7";
	        
		} else {
			sql =  "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
			  			 "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(FH.VL_ORCADA) \n" +
			  			 "FROM CONTABIL_FICHA_DESPESA FH\n" +
			  			 "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
			  			 "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
			  			 "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
			  			 "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n" +
			  			 "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
			  			 "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
			  			 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
			  			 "WHERE FH.VL_ORCADA <> 0 AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
			  			 "AND FH.ID_ORGAO = '000000'\n" +
			  			 "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n" +
			  			 "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)\n" +
			  			 "ORDER BY 2,3,4,5,6,7";
		}
  
		Vector qry = acesso.getMatrizPura(sql);
		
		addLogRow(">> Dotações exportadas - " + qry.size());
	    
		try {
	    	File file = new File( caminho + "/" + id_tribunal +  Util.formatar("00", mes) + ano +"Dotacao.txt");
	        PrintWriter p = new PrintWriter(file);
	        Object[] lin = null;
	        
	        for (int i = 0; i < qry.size(); i++) {
	        	lin = (Object[]) qry.get(i);
	        	if(Util.extrairStr(lin[0]).length() < 4)
	        		addLogRow("   * Erro >> Codigo da acao deve conter 4 digitos - "+Util.extrairStr(lin[0]));
	        	p.print("000000");
	        	p.print( Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]),4));
	        	p.print( Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]),5));
	        	p.print( Util.Texto.alinharEsquerda(Util.extrairStr(lin[2]), 2));
	        	p.print( Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]), 3));
	        	p.print( Util.Texto.alinharEsquerda(Util.extrairStr(lin[4]), 4));
	        	p.print( Util.Texto.alinharEsquerda(Util.extrairStr(lin[5]), 4));
	        	p.print("000000");
	        	p.print( Util.Texto.alinharEsquerda(Util.extrairStr(lin[6]), 6));
	        	// The summed budget amount is converted to the Brazilian number format and
	        	// zero-filled to 16 positions.
	        	p.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Util.extrairDouble(lin[7])), 16));
	        	p.println("000000");
	        }
	        
	        p.close();
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	}

	public void elencoContabil(){
		String compentencia = "";
		
		// In month 1, every competence up to the current one is included. In later months only the
		// current competence is included.
		if(mes == 1)
			compentencia = "\nAND COMPETENCIA <= "+Global.Competencia.obterCompetencia();
		else
			compentencia = "\nAND COMPETENCIA = "+Global.Competencia.obterCompetencia();
		
		String sql = "SELECT DISTINCT P.ID_PLANO, P.NOME\n" +
					 "FROM CONTABIL_PLANO_CONTA P \n" +
					 "WHERE P.NIVEL = 6 AND ID_REGPLANO <> 0\n" +
					 "AND (SUBSTRING(P.ID_PLANO FROM 1 FOR 1) IN ('3','4') \n" +
					 "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('112','211') \n" +
					 "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1111')\n" +
					 "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('21216'))"+compentencia+"\n" +
					 "ORDER BY 2";
		
		Vector qry = acesso.getVector(sql);
		
		addLogRow(">> Elenco contabil - " + qry.size());
		
		try {
			File file = new File(caminho + "/" + id_tribunal +  Util.formatar("00", mes) + ano +"ElencoContaContabil.txt");
			PrintWriter p = new PrintWriter(file);
			Object[] lin = null;
			Object[] lin_aux = null;
		 
			for (int i = 0; i < qry.size(); i++) {
				lin = (Object[]) qry.get(i);
				
				String sql_aux = "SELECT P.ID_REGPLANO, P.SISTEMA, P.NATUREZA, P.DISCRIMINACAO, P.TIPO_CONTA, P.NIVEL\n" +
								 "FROM CONTABIL_PLANO_CONTA P \n" +
								 "WHERE P.NIVEL = 6 \n" +
								 "AND P.ID_PLANO = "+Util.quotarStr(Util.extrairStr(lin[0]));
				
				Vector qry_aux = acesso.getVector(sql_aux);
				// The first level-6 row for this code is taken. If no row is found, get(0) throws,
				// and the whole export stops.
				lin_aux = (Object[]) qry_aux.get(0);
				
				if(Util.extrairStr(lin[1]).length() == 0) 
					addLogRow("   * Erro >> É necessario o nome da conta contabil "+Util.extrairStr(lin[0]));
				
				p.print("000000");
				p.print(Util.Texto.alinharEsquerda(Global.exercicio, 4));
				p.print(Util.Texto.strZero(Util.extrairStr(lin[0]), 15));
				
				p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[1]), 80));
				
				if(Util.extrairStr(lin[1]).length() < 5) 
					addLogRow("   * Erro >> Informe o titulo, minimo de 5 caracteres da conta contabil: "+Util.extrairStr(lin[0]));
				
				p.print(Util.formatar("000000000",Util.extrairInteiro(lin_aux[0])));
				// Line breaks are replaced with spaces so a record never spans two lines. The same
				// description field is written again at 200 positions further on.
				p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin_aux[3]).replaceAll("\n|\r"," "),120));
				
				if(Util.extrairStr(lin_aux[3]).length() == 0) 
					addLogRow("   * Erro >> Não foi informado função para a conta: "+Util.extrairStr(lin[0]));
				
				// Balance nature "D" becomes 0. Any other value, including an empty one, becomes
				// 1.
				p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin_aux[2]).equals("D")?"0":"1",1));
				
				p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin_aux[3]).replaceAll("\n|\r"," "),200));
				
				
				if(Util.extrairStr(lin_aux[2]).length() == 0 && Util.extrairInteiro(lin_aux[5]) == 6) 
					addLogRow("   * Erro >> Não foi informado natureza do saldo para a conta: "+Util.extrairStr(lin[0]));
				
				
				// sql_aux filters on NIVEL = 6, so this always writes "S".
				if(Util.extrairInteiro(lin_aux[5]) == 6)
					p.print(Util.Texto.alinharEsquerda("S",1));
				else
					p.print(Util.Texto.alinharEsquerda("N",1));
				
				
				// Accounting system letters O, F, P and C map to 1 to 4. Any other value leaves
				// the one-position field blank.
				String sistema = "";
				if(Util.extrairStr(lin_aux[1]).equals("O"))
					sistema = "1";
				else if(Util.extrairStr(lin_aux[1]).equals("F"))
					sistema = "2";
				else if(Util.extrairStr(lin_aux[1]).equals("P"))
					sistema = "3";
				else if(Util.extrairStr(lin_aux[1]).equals("C"))
					sistema = "4";
				
				if(sistema.length() == 0 && Util.extrairInteiro(lin_aux[5]) == 6)
					addLogRow("   * Erro >> Não foi informado sistema contabil para a conta: "+Util.extrairStr(lin[1]));
				
					
				
				p.print(Util.Texto.alinharEsquerda(sistema,1));
				
				
				// Tipo da conta conforme o prefixo do codigo no plano de contas
				String tipo_conta = "";
				// The first matching test wins. A code starting with "49" is caught by the "4"
				// test and gets 2. A code starting with "21216" gets 4 before the "211" test is
				// reached. A code shorter than four characters throws at the first substring.
				if(Util.extrairStr(lin[0]).substring(0,4).equals("1111"))
					tipo_conta = "1";
				else if(Util.extrairStr(lin[0]).substring(0,1).equals("4"))
					tipo_conta = "2";
				else if(Util.extrairStr(lin[0]).substring(0,1).equals("3"))
					tipo_conta = "3";
				else if(Util.extrairStr(lin[0]).substring(0,2).equals("49") || Util.extrairStr(lin[0]).substring(0,5).equals("21216"))
					tipo_conta = "4";
				else if(Util.extrairStr(lin[0]).substring(0,3).equals("112"))
					tipo_conta = "6";
				else if(Util.extrairStr(lin[0]).substring(0,3).equals("211") || Util.extrairStr(lin[0]).substring(0,5).equals("21216"))
					tipo_conta = "5";
				else if(Util.extrairStr(lin[0]).substring(0,1).equals("7") || Util.extrairStr(lin[0]).substring(0,1).equals("8"))
					tipo_conta = "7";
				
				
				p.print(Util.Texto.alinharEsquerda(tipo_conta,1));
				
				p.println("000000");
			}	
			p.close();
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	/**
	 * Counts how many bank accounts point at the given plan record. The id goes into the SQL
	 * unquoted, so it must be numeric.
	 */
	public int getNumConta(String id){

		// The count includes accounts from every orgao, because the query has no orgao filter.
		String sql="select count(ID_REGPLANO) from CONTABIL_CONTA where ID_REGPLANO = "+id;
		Vector<Object[]> qry = acesso.getVector(sql);
		Object lin[] = (Object[]) qry.get(0);
		return Util.extrairInteiro(lin[0]);
	}
	
	public void cadastroContas(){
		String sql;
		
		// In month 1, every account registered up to month 1 is listed. In later months only
		// accounts registered in that month are listed. Accounts whose plan code starts with 11113
		// or 11111 are excluded.
		if(mes == 1)
			sql = "SELECT DISTINCT C.NUMERO, B.FEBRABAN, C.AGENCIA, C.NOME, P.ID_PLANO, C.ATIVO, P.ID_REGPLANO\n" +
				"FROM CONTABIL_CONTA C\n" +
				"INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n" +
				"WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113', '11111')\n" +
				"AND C.COMP_CADASTRO <= " + mes + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
				"ORDER BY 2,1";
		else
			sql = "SELECT DISTINCT C.NUMERO, B.FEBRABAN, C.AGENCIA, C.NOME, P.ID_PLANO, C.ATIVO, P.ID_REGPLANO\n" +
				"FROM CONTABIL_CONTA C\n" +
				"INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n" +
				"WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113', '11111')\n" +
				"AND C.COMP_CADASTRO = " + mes + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
				"ORDER BY 2,1";
		
		Vector qry = acesso.getVector(sql);
		
		addLogRow(">> Contas bancarias exportadas - " + qry.size());
		
		try {
			File file = new File(caminho + "/" + id_tribunal + Util.formatar("00", mes) + ano + "CadastroContas.txt");
			PrintWriter p = new PrintWriter(file);
			Object[] lin = null;
			
			for (int i = 0; i < qry.size(); i++) {
				lin = (Object[]) qry.get(i);
				
				if (Util.extrairStr(lin[1]).length() == 0)
					addLogRow("   * Erro >> É necessario informar o codigo FEBRABAN - Conta " + Util.extrairStr(lin[0]));
				
				if (Util.extrairStr(lin[2]).length() == 0)
					addLogRow("   * Erro >> É necessario informar a agencia - Conta " + Util.extrairStr(lin[0]));
				
				if (Util.extrairStr(lin[4]).length() == 0)
					addLogRow("   * Erro >> É necessario informar o relacionamento com o plano de contas - Conta " + Util.extrairStr(lin[0]));
				
				// A plan record shared by more than one bank account is logged, but the account is
				// still exported.
				if (getNumConta(Util.extrairStr(lin[6])) > 1 )
					addLogRow("   * Erro >> Código do plano de contas informado para mais de uma conta bancária - Conta " + Util.extrairStr(lin[0]));
								
				p.print("000000");
				
				// The number is trimmed and cut or padded to 12 characters, then ".", "-" and "/"
				// are removed. The result is zero-filled back to 12 positions, so "12.345-6"
				// becomes a 12-position field built from "123456".
				String num_conta = Util.desmascarar(".-/", Util.Texto.alinharEsquerda(Util.extrairStr(lin[0]).trim(), 12)).trim();
				
				p.print(Util.Texto.strZero(num_conta, 12));
				
				String ativo = Util.extrairStr(lin[5]);
				
				// Active flag: empty or "N" is written as 0, and anything else is written as 1.
				if(ativo.length() == 0 || ativo.equals("N"))
					ativo = "0";
				else
					ativo = "1";
					
				p.print(ativo);
				
				p.print(Util.Texto.strZero(Util.extrairStr(lin[1]), 3));
				
				p.print(Util.Texto.strZero(Util.extrairStr(lin[2]), 6));
				
				p.print(Util.Texto.alinharEsquerda(Util.extrairStr(lin[3]),60));
				
				// The plan code must parse as an int. Non-numeric text or a value over the int
				// range throws, and the export stops.
				int id_conta = Integer.parseInt(Util.extrairStr(lin[4]));
							
				p.print( Util.Texto.strZero(id_conta, 15) );
				
				p.println("000000");
			}
			
			p.close();
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		
	}
	
}
