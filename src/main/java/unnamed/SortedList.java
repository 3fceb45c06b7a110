package unnamed;

import java.util.NoSuchElementException;

/**
 * Growable object array kept in insertion order. add and insertAt apply no ordering.
 */
public final class SortedList
{

	private Object[] elements;
	private int size;
	private int capacityIncrement;

	private SortedList(int initCap, int capIncr)
	{
		if (initCap < 0)
			throw new IllegalArgumentException("Illegal Capacity: " + initCap);
		// Capacity always starts at 170, and with increment 0 it doubles when full.
		this.elements = new Object[initCap];
		this.capacityIncrement = 0;
	}

	private SortedList(int initCap)
	{
		this(170, 0);
	}

	// Constructor
	public SortedList()
	{
		this(170);
	}

	private void ensureCapacity( int minCapacity)
	{
		int oldCapacity = elements.length;
		Object oldData[] = elements;
		// For example, 170 grows to 340, or to minCapacity if that is larger. Only the first size
		// elements are copied.
		int newCapacity = (capacityIncrement > 0) ? (oldCapacity + capacityIncrement) : (oldCapacity << 1);
		if (newCapacity < minCapacity)
		{
			newCapacity = minCapacity;
		}
		this.elements = new Object[newCapacity];
		System.arraycopy(oldData, 0, this.elements, 0, size);
	}

	public int size()
	{
		return size;
	}
	

	public int indexOf( Object o)
	{
		return indexOf(o, 0);
	}

	public int indexOf( Object o, int index)
	{
		// A null argument matches by ==, anything else by o.equals. Returns -1 when absent.
		if (o == null)
		{
			for (int i = index; i < size; i++)
				if (elements[i] == null)
					return i;
		}
		else
		{
			for (int i = index; i < size; i++)
				if (o.equals(elements[i]))
					return i;
		}
		return -1;
	}

	// trả về đối tượng tại vị trí được xác định.  
	public Object get(int index)
	{
		if (index >= size)
			throw new ArrayIndexOutOfBoundsException(
					String.valueOf(index) + " >= " + String.valueOf(size));
		return elements[index];
	}

	/**
	 * Lấy đối tượng đầu tiên trong danh sách. 
	 */
	public Object getFirst()
	{
		if (size == 0)
			throw new NoSuchElementException();
		else
			return elements[0];
	}

	/**
	 * Lấy đối tượng cuối cùng trong danh sách. Nếu không có gì lỗi sẽ xảy ra.
	 */
	public Object getLast()
	{
		if (size == 0)
			throw new NoSuchElementException();
		else
			return elements[size - 1];
	}

	/**
	 * xoá object tại một index xác định. 
	 */
	public void removeAt(int index)
	{
		if (index >= size)
			throw new ArrayIndexOutOfBoundsException(
					String.valueOf(index) + " >= " + String.valueOf(size));
		else if (index < 0)
			throw new ArrayIndexOutOfBoundsException(index);
		// Shifts the tail left and nulls the freed last slot so it keeps no reference.
		int j = size - index - 1;
		if (j > 0)
			System.arraycopy(elements, index + 1, elements, index, j);
		--size;
		elements[size] = null;
	}

	/**
	 * chèn một đối tượng từ một index được xác định.
	 */
	public void insertAt(Object o, int index)
	{

		int newSize = size + 1;
		// index may equal size, which appends.
		if (index >= newSize)
			throw new ArrayIndexOutOfBoundsException(
					String.valueOf(index) + " > " + String.valueOf(size));
		if (newSize > elements.length)
			ensureCapacity(newSize);
		System.arraycopy(elements, index, elements, index + 1, size - index);
		elements[index] = o;
		size++;
	}

	/**
	 * Thêm đối tượng vào cuối danh sách.
	 */
	public void add(Object o)
	{
		int newSize = size + 1;
	    if (newSize > elements.length)
	      ensureCapacity(newSize);
	    
	    elements[size++] = o;
	}

	// xoavi tri tren danh sach doi tuong tu  
	public boolean remove(Object o)
	{
		int index = indexOf(o);
		
		if (index >= 0)
		{
			removeAt(index);
			return true;
		}
		return false;
	}

   public void clear()
	{
		// Nulls the used slots so references are released. Capacity is kept.
		for (int i = 0; i < size; i++)
			elements[i] = null;
		size = 0;
	}
}
