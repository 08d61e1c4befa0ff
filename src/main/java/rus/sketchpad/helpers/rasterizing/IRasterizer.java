package rus.sketchpad.helpers.rasterizing;

import rus.sketchpad.helpers.IVectorFunction;

/**
 * Интерфейс для растеризатора.
 */
public interface IRasterizer {
	/**
	 * Выполняет растеризацию фрагмента кривой.
	 * 
	 * @param function Векторная функция.
	 * @param start Узел на левом крае фрагмента.
	 * @param end Узел на правом краю фрагмента.
	 */
	public void rasterize(IVectorFunction function, AbstractCurveNode start,
			AbstractCurveNode end);

	/**
	 * Выполняет детализацию фрагмента кривой.
	 * 
	 * @param function Векторная функция.
	 * @param start Узел на левом крае фрагмента.
	 * @param end Узел на правом краю фрагмента.
	 */
	public void detalize(IVectorFunction function, AbstractCurveNode start,
			AbstractCurveNode end);
}
