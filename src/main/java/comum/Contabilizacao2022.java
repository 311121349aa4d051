package comum;

/** Motor de 2022: o mesmo de 2021. */
public class Contabilizacao2022 extends Contabilizacao2021 {
}
