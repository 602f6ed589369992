package com.talrono.android.api.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talrono.android.api.util.Date;

import java.lang.reflect.Modifier;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for the SDK's data classes, with shared conversion, formatting,
 * debug printing and preference helpers.
 */
public class BaseData
{
	public static final String TAG = "com.talrono.android";

	/**
	 * Is an input string 'empty'?
	 * 
	 * @param s
	 *            A character sequence 'string' to check
	 * @return True if null or empty/whitespace string
	 */
	public static boolean isBlank( CharSequence s )
	{
		return ( s == null || s.toString( ).trim( ).equals( "" ) );
	}

	/**
	 * Is an input Boolean object 'empty'?
	 * 
	 * @param b
	 *            A Boolean object
	 * @return true if null
	 */
	public static boolean isBlank( Boolean b )
	{
		return ( b == null );
	}

	/**
	 * Is an input Integer object 'empty'?
	 * 
	 * @param i
	 *            An Integer object
	 * @return true if null
	 */
	public static boolean isBlank( Integer i )
	{
		return ( i == null );
	}

	/**
	 * Is a float empty?
	 * 
	 * @param f
	 *            A float to test
	 * @return True if less than or equal to zero.
	 */
	public static boolean isBlank( float f )
	{
		// Zero and negative values count as blank, so a zero amount is treated as missing.
		return ( f <= 0 );
	}

	/**
	 * Cast to (string) if not null (as per CharSequence)
	 * 
	 * @param s
	 *            A CharSequence object
	 * @return string value or null if param input was null;
	 */
	protected String makeString( CharSequence s )
	{
		return ( s != null ? s.toString( ) : null );
	}

	/**
	 * Cast input character sequence to an Integer, keeping its digits only.
	 * 
	 * @param num
	 *            Character sequence in
	 * @return Integer object, or null if blank
	 * @throws NumberFormatException
	 *             Where no usable digits are supplied
	 */
	public static Integer makeInt( CharSequence num ) throws NumberFormatException
	{
		Integer result = null;
		if ( !isBlank( num ) ) // validate as string
		{
			// Only digits survive, so "12.50" parses as 1250 and "-5" as 5. Non-blank text with no
			// digits, or more digits than fit an int, throws NumberFormatException.
			result = Integer.parseInt( stripSeparators( num, true ) );
		}
		return result;
	}

	/**
	 * Cast input string to a Float
	 * 
	 * @param num
	 *            Character sequence in
	 * @return Float object, or null if input is null
	 * @throws NumberFormatException
	 *             Where non-numeric input is supplied
	 */
	public static Float makeFloat( CharSequence num ) throws NumberFormatException
	{
		Float result = null;
		if ( num != null ) // validate as string
		{
			// Unlike makeInt, blank but non-null text reaches parseFloat as an empty string and
			// throws NumberFormatException. Digits, '+' and '.' are kept, so "£1,234.50" parses as
			// 1234.5.
			result = Float.parseFloat( stripSeparators( num, false ) );
		}
		return result;
	}

	/**
	 * Cast input string to a Double
	 * 
	 * @param num
	 *            Input string
	 * @return Double object, or null if input is null
	 * @throws NumberFormatException
	 *             Where non-numeric input is supplied
	 */
	public static Double makeDouble( CharSequence num ) throws NumberFormatException
	{
		Double result = null;
		if ( num != null ) // validate as string
		{
			// Same rules as makeFloat: blank non-null input throws, and a minus sign is dropped.
			result = Double.parseDouble( stripSeparators( num, false ) );
		}
		return result;
	}

	/**
	 * 
	 * @param s
	 *            Character sequence in
	 * @return Boolean object or null if sequence was null or blank.
	 */
	public static Boolean makeBoolean( CharSequence s ) throws NumberFormatException
	{
		// Only a String exactly equal to "true" gives TRUE; "True", "yes" or a non-String
		// CharSequence give FALSE.
		return ( isBlank( s ) ? null : "true".equals( s ) );
	}

	/**
	 * Format a number with a fixed number of decimal places in the default locale.
	 */
	public static String formatFloat( double num, final int decimalPlaces )
	{
		// Grouping and decimal separators follow the default locale, e.g. 1234.567 with 2 places
		// gives "1,234.57" in an English locale.
		NumberFormat nf = NumberFormat.getInstance( );
		nf.setMinimumFractionDigits( decimalPlaces );
		nf.setMaximumFractionDigits( decimalPlaces );
		return nf.format( num );
	}

	public static String formatPricePounds( double num )
	{
		String price = formatFloat( num, 2 );
		// The pound sign is fixed while the digits follow the default locale.
		return "£" + price; // £XX.xx
	}

	/**
	 * @return The parsed date as text, or "--" if blank or invalid
	 */
	public static String formatDate( String dateStr )
	{
		String result = "--";
		if ( !isBlank( dateStr ) )
		{
			Date d = new Date( dateStr );
			if ( d.isValid( ) )
			{
				result = d.toString( );
			}
		}
		return result;
	}

	public static String print( CharSequence t )
	{
		// t must not be null. Overloads are chosen by static type, so a String typed as Object
		// goes to print(Object) instead.
		return "val(" + t + ") cls(" + t.getClass( ) + ")";
	}

	public static String print( Object o )
	{
		// Lists and object arrays are expanded element by element, recursing through nested ones;
		// primitive arrays fall to the plain form.
		if ( o == null )
		{
			return null;
		}
		else if ( o instanceof java.util.List<?> )
		{
			return print( (java.util.List<?>) o );
		}
		else if ( o instanceof Object[] )
		{
			return print( (Object[]) o );
		}
		else
		{
			return "val(" + o + ") cls(" + o.getClass( ) + ")";
		}
	}

	public static String print( Bundle b )
	{
		String result = "Bundle: ";
		// A null Bundle prints the same as an empty one.
		if ( ( b == null ) || ( b.isEmpty( ) ) )
		{
			result += "(Empty)";
		}
		else
		{
			Set<String> keys = b.keySet( );
			for ( String key : keys )
			{
				Object obj = b.get( key );
				if ( obj == null )
				{
					result += "\nkey(" + key + ") val(null)";
				}
				else
				{
					result += "\nkey(" + key + ") val(" + print( obj ) + ") type(" + obj.getClass( ) + ")";
				}
			}
		}
		return result;
	}

	public static String print( Intent i )
	{
		String result;
		if ( i == null )
		{
			result = "Intent: null";
		}
		else
		{
			result = "Intent: " + i.toString( );
			final Bundle b = i.getExtras( );
			if ( ( b != null ) && ( !b.isEmpty( ) ) )
			{
				result += " Extras: ";
				Set<String> keys = b.keySet( );
				for ( String key : keys )
				{
					result += "\nkey(" + key + ") val(" + print( b.get( key ) ) + ")";
				}
			}
		}
		return result;
	}

	public static String print( View v )
	{
		if ( v == null )
		{
			return null;
		}
		else if ( v instanceof ViewGroup )
		{
			// Groups are checked first so they print as an indented tree starting at depth 0.
			return print( (ViewGroup) v );
		}
		else if ( v instanceof TextView )
		{
			return "TextView: " + ( (TextView) v ).getText( ) + " (visibility: " + v.getVisibility( ) + ") dims: (" + v.getWidth( ) + "x" + v.getHeight( ) + ")";
		}
		else
		{
			return v.toString( ) + "[id: " + v.getId( ) + "] (visibility: " + v.getVisibility( ) + ")";
		}
	}

	public static String print( ViewGroup vg )
	{
		return print( vg, 0 );
	}

	private static String print( java.util.List<?> list )
	{
		String result = "List(";
		if ( list == null )
		{
			result += "null)";
		}
		else
		{
			result += list.size( ) + "):";
			for ( int i = 0; i < list.size( ); i++ )
			{
				Object o = list.get( i );
				result += "\n[" + i + "]=" + print( o );
			}
		}
		return result;
	}

	public static String print( Object[] list )
	{
		String result = "List(";
		if ( list == null )
		{
			result += "null)";
		}
		else
		{
			result += list.length + "):";
			for ( int i = 0; i < list.length; i++ )
			{
				Object o = list[i];
				result += "\n[" + i + "]=" + print( o );
			}
		}
		return result;
	}

	private static String pad( int indent )
	{
		StringBuffer result = new StringBuffer( );
		for ( int i = 0; i < indent; i++ )
		{
			result.append( "\t" );
		}
		return result.toString( );
	}

	/**
	 * Print a view tree, indenting nested groups with tabs.
	 */
	public static String print( ViewGroup vg, int indent )
	{
		String result;
		if ( vg == null )
		{
			result = "null";
		}
		else
		{
			// Each child line is indented by indent tabs, and nested groups indent their own
			// children one tab deeper. Null children are skipped but keep their index numbers, so
			// gaps can appear.
			result = "\n" + vg.getClass( ) + " (";
			result += vg.getChildCount( );
			result += " - visibility: " + vg.getVisibility( );
			result += " [ " + vg.toString( ) + "] ";
			result += "):";

			for ( int i = 0; i < vg.getChildCount( ); i++ )
			{
				View o = vg.getChildAt( i );
				if ( o != null )
				{
					result += "\n" + pad( indent ) + "[" + i + "]=";
					if ( o instanceof ViewGroup )
					{
						result += print( (ViewGroup) o, indent + 1 );
					}
					else
					{
						result += print( o );
					}
				}
			}
		}
		return result;
	}

	/**
	 * 
	 * @param cs
	 * @param isInteger
	 *            Count only digits, '+' and '.'?
	 * @return The number of (actual) characters held in the string.
	 */
	public static int len( CharSequence cs, boolean isInteger )
	{
		if ( cs == null )
		{
			return 0;
		}
		else
		{
			if ( isInteger )
			{
				// Counts digits plus '+' and '.', e.g. "07700 900-123" gives 11.
				return stripSeparators( cs, false ).length( );
			}
			else
			{
				return cs.length( );
			}
		}
	}

	/**
	 * Keep only the digits of a string, plus '+' and '.' unless whole units
	 * only are wanted.
	 */
	public static String stripSeparators( CharSequence str, boolean wholeUnitsOnly )
	{
		final StringBuilder r = new StringBuilder( );
		// str must not be null. E.g. "1,234.50" gives "1234.50", or "123450" when wholeUnitsOnly;
		// '-' and ',' are always dropped.
		for ( int i = 0; i < str.length( ); i++ )
		{
			final char c = str.charAt( i );
			if ( Character.isDigit( c ) )
			{
				r.append( c );
			}
			else
			{
				if ( !wholeUnitsOnly )
				{
					if ( ( c == '+' ) || ( c == '.' ) )
					{
						r.append( c );
					}
				}
			}
		}
		return r.toString( );
	}

	/**
	 * Get a GSON creator that skips static, transient and volatile fields.
	 */
	protected GsonBuilder getGsonBuilder( )
	{
		// Listing modifiers replaces Gson's default exclusions, so static and transient are named
		// again along with volatile.
		return new GsonBuilder( ).excludeFieldsWithModifiers( Modifier.STATIC, Modifier.TRANSIENT, Modifier.VOLATILE );
	}

	/**
	 * Actual created GSON
	 */
	protected Gson getGson( )
	{
		return getGsonBuilder( ).create( );
	}

	public static String getPref( Context ctx, String key, String def )
	{
		// All preference helpers share the "JudoPrefs" file; mode 0 is MODE_PRIVATE.
		SharedPreferences settings = ctx.getSharedPreferences( "JudoPrefs", 0 );
		String result = settings.getString( key, def );
		return result;
	}

	/**
	 * Store a value as a string preference, or remove the key if the value is null.
	 */
	public static void setPref( Context ctx, String key, Object value )
	{
		SharedPreferences settings = ctx.getSharedPreferences( "JudoPrefs", 0 );
		SharedPreferences.Editor editor = settings.edit( );
		if ( value == null )
		{
			editor.remove( key );
		}
		else
		{
			// Values are stored via toString, so getPref reads them back only as strings.
			editor.putString( key, value.toString( ) ); // persist all as
														// string
		}
		// commit writes to storage before returning.
		editor.commit( );
	}

	public static void clearPrefs( Context ctx )
	{
		SharedPreferences settings = ctx.getSharedPreferences( "JudoPrefs", 0 );
		SharedPreferences.Editor editor = settings.edit( );
		// Removes every key in the file, not only those set through setPref.
		editor.clear( );
		editor.commit( );
	}

	public static String printPrefs( Context ctx )
	{
		SharedPreferences settings = ctx.getSharedPreferences( "JudoPrefs", 0 );
		Map<String, ?> prefs = settings.getAll( );
		Iterator<String> i = prefs.keySet( ).iterator( );
		StringBuilder result = new StringBuilder( );
		while ( i.hasNext( ) )
		{
			String key = i.next( );
			Object value = prefs.get( key );
			// Each entry is prefixed by a newline; no preferences give an empty string.
			result.append( "\n" ).append( key ).append( "=" ).append( value );
		}
		return result.toString( );
	}
}
